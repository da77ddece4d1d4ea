/*
 * Configures the thumbnails of a group tool activity cell. It passes fixed settings and the
 * optional callbacks to GroupToolController, and prepareChildAttrs then styles each
 * VideoShowImageView with a play icon, a delete icon, a bottom text band and a background colour.
 * The sizes and colours come from the companion and are computed once from the app context.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.group_goods.GroupToolController
import com.dorravik.jyf.app.group_goods.ui.OutMode
import com.dorravik.jyf.app.group_goods.ui.Alignment
import com.dorravik.jyf.app.group_goods.ui.VideoShowImageView

/**
 * showAdder and both callbacks go straight to GroupToolController; imgUrlsCallback receives an
 * Int, and adderCallback receives a group position and a current position.
 */
class GroupToolActivityCellController(
    showAdder: Boolean,
    imgUrlsCallback: ((Int) -> Unit)? = null,
    adderCallback: ((groupPos: Int, curPos: Int) -> Unit)? = null
) : GroupToolController(
    3,
    true,
    false,
    showAdder,
    R.drawable.tool_choose_add,
    imgUrlsCallback,
    adderCallback
) {

    //子view的初始化设置
    override fun prepareChildAttrs(img: VideoShowImageView) {
        //阴影
        img.drawShadow(false, false)

        //中间图片
        img.setCenterBitmapResId(R.drawable.tool_tiny_play, false)
        img.setCenterBitmapLength(CENTER_BITMAP_LENGTH, false)

        //删除
        img.drawDeleteIcon(true, false)
        img.setDeleteBitmapResId(R.drawable.tool_black_delete, false)
        img.setDeleteCornerPos(OutMode.NONE, false)

        //底部文字
        img.drawBottomTextShadow(true, false)
        img.setBottomShadowHeight(BOTTOM_SHADOW_HEIGHT, false)
        img.setBottomTextColor(BOTTOM_TEXT_COLOR, false)
        img.setBottomTextPos(Alignment.LEFT, false)
        img.setBottomTextSize(BOTTOM_TEXT_SIZE.toFloat(), false)
        img.setBottomTextShadowColor(Int.MIN_VALUE, false)

        //其他
        img.setBackgroundColor(BACKGROUND_COLOR)

    }

    companion object {

        /**
         * These values are computed when the class is first loaded, so Foundation's app context
         * must be set before this class is first used.
         */
        val CENTER_BITMAP_LENGTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 32f)
        val BOTTOM_SHADOW_HEIGHT = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 22f)
        val BOTTOM_TEXT_COLOR = ResourceUtil.getColor(R.color.white)

        val BOTTOM_TEXT_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 10)
        val BACKGROUND_COLOR = ResourceUtil.getColor(R.color.bc4)

    }
}
