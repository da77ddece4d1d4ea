/*
 * Styles the video thumbnails of a group tool grid. The constructor forwards the caller's
 * callbacks and canMove to GroupToolController, together with the fixed values 9, false, true and
 * the choose-video drawable. prepareChildAttrs then applies the sizes and colors held in the
 * companion to each VideoShowImageView.
 */
package com.dorravik.jyf.app.group_goods.goods

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.group_goods.GroupToolController
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.group_goods.ui.OutMode
import com.dorravik.jyf.app.group_goods.ui.Alignment
import com.dorravik.jyf.app.group_goods.ui.VideoShowImageView

class ToolGoodsController (canMove:Boolean
                           , imgUrlsCallback:((Int)->Unit)?=null
                           , adderCallback:((Int,Int)->Unit)?=null
                           , deleteCallback:((GroupToolData)->Unit)?=null
                           , moveFinishCallback:((List<GroupToolData>)->Unit)?=null
) : GroupToolController(9,false,canMove,true,R.drawable.tool_choose_video_pic,imgUrlsCallback,adderCallback,deleteCallback,moveFinishCallback) {
    /**
     * These values are computed once, on first access to the companion, so
     * Foundation.getAppContext() must already work by then.
     */
    companion object {
        val CENTER_BITMAP_LENGTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(),38f)
        val DELETE_BITMAP_LENGTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(),17f)
        val BOTTOM_SHADOW_HEIGHT = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(),16f)
        val BOTTOM_TEXT_COLOR = ResourceUtil.getColor(R.color.white)
        /**
         * The text size uses dpToPx with an Int, unlike the dpToOriginalPx values, and is turned
         * into a Float where it is applied.
         */
        val BOTTOM_TEXT_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 11)
        val TEXT_MARGIN = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(),5f)
        val BACKGROUND_COLOR = ResourceUtil.getColor(R.color.bc4)
    }

    /**
     * Turns off the overall shadow and turns on the delete icon and the shadow behind the bottom
     * text. Every setter except setBackgroundColor gets false as its second argument.
     */
    override fun prepareChildAttrs(img: VideoShowImageView) {
        img.setTextMargin(TEXT_MARGIN,false)
        img.drawShadow(false,false)
        img.setCenterBitmapResId(R.drawable.tool_tiny_play,false)
        img.setCenterBitmapLength(CENTER_BITMAP_LENGTH,false)
        img.drawDeleteIcon(true,false)
        img.setDeleteBitmapLength(DELETE_BITMAP_LENGTH,false)
        img.setDeleteBitmapResId(R.drawable.tool_black_delete,false)
        img.setDeleteCornerPos(OutMode.NONE,false)
        img.drawBottomTextShadow(true,false)
        img.setBottomShadowHeight(BOTTOM_SHADOW_HEIGHT,false)
        img.setBottomTextColor(BOTTOM_TEXT_COLOR,false)
        img.setBottomTextPos(Alignment.LEFT,false)
        img.setBottomTextSize(BOTTOM_TEXT_SIZE.toFloat(),false)
        // semi-transparent black behind the bottom text
        img.setBottomTextShadowColor(0x90000000.toInt(),false)
        img.setBackgroundColor(BACKGROUND_COLOR)
    }

}
