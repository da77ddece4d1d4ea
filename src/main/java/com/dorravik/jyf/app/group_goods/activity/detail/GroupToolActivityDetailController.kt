/*
 * Styles each VideoShowImageView child of a group tool grid for the activity detail screen,
 * setting its play icon, delete icon, bottom text and background. Sizes and colors are computed
 * once in the companion object from the app context and resources. prepareChildAttrs then applies
 * them to whichever child it is given. The four callbacks pass straight to the parent constructor
 * with fixed values, so this subclass only changes how children look.
 */
package com.dorravik.jyf.app.group_goods.activity.detail

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.group_goods.GroupToolController
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.group_goods.ui.OutMode
import com.dorravik.jyf.app.group_goods.ui.Alignment
import com.dorravik.jyf.app.group_goods.ui.VideoShowImageView

/**
 * Any callback may be null and is forwarded unchanged as a named argument, while the leading
 * positional values and the choose-video drawable are fixed for this screen.
 */
class GroupToolActivityDetailController(
    imgUrlsCallback: ((Int) -> Unit)?,
    adderCallback: ((Int, Int) -> Unit)?,
    deleteCallback: ((GroupToolData) -> Unit)?,
    moveFinishCallback: ((List<GroupToolData>) -> Unit)?
) : GroupToolController(
    9, false, true, true, R.drawable.tool_choose_video_pic,
    imgUrlsCallback = imgUrlsCallback, adderCallback = adderCallback,
    deleteCallback = deleteCallback, moveFinishCallback = moveFinishCallback
) {
    /**
     * Foundation.getAppContext() is read when the companion is first initialised, so these pixel
     * sizes are computed once and every child shares them.
     */
    companion object {
        // 播放按钮的边长大小
        val CENTER_BITMAP_LENGTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 38f)
        val TEXT_MARGIN = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 17f)


        val DELETE_BITMAP_LENGTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 16f)


        val BOTTOM_TEXT_COLOR = ResourceUtil.getColor(R.color.white)

        // 底部文字字体大小
        val BOTTOM_TEXT_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 11)

        val BOTTOM_SHADOW_HEIGHT = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 5f)

        val BACKGROUND_COLOR = ResourceUtil.getColor(R.color.bc4)
    }

    /**
     * Applies the shared constants to one child: every setter except setBackgroundColor gets false
     * as its second argument, and the background color is set last.
     */
    override fun prepareChildAttrs(img: VideoShowImageView) {
        img.setTextMargin(BOTTOM_SHADOW_HEIGHT, false)
        img.drawShadow(false, false)
        img.setCenterBitmapResId(R.drawable.tool_tiny_play, false)
        img.setCenterBitmapLength(CENTER_BITMAP_LENGTH, false)
        img.drawDeleteIcon(true, false)
        img.setDeleteBitmapLength(TEXT_MARGIN, false)
        img.setDeleteBitmapResId(R.drawable.tool_black_delete, false)
        img.setDeleteCornerPos(OutMode.NONE, false)
        img.drawBottomTextShadow(true, false)
        img.setBottomShadowHeight(DELETE_BITMAP_LENGTH, false)
        img.setBottomTextColor(BOTTOM_TEXT_COLOR, false)
        img.setBottomTextPos(Alignment.LEFT, false)
        // BOTTOM_TEXT_SIZE comes from dpToPx with an Int argument, unlike the other sizes, so it
        // is turned into a Float for this setter.
        img.setBottomTextSize(BOTTOM_TEXT_SIZE.toFloat(), false)
        img.setBottomTextShadowColor((0 - 0x70000000), false)
        img.setBackgroundColor(BACKGROUND_COLOR)
    }
}
