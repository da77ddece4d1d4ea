package com.dorravik.jyf.app.group_goods.ui

import com.dorravik.foundation.base.Foundation
import com.dorravik.rookieguide.util.DisplayUtils
import java.io.Serializable

/**
 * One tile of a tool grid: an image (or a video, shown by its cover), or the adder tile that adds
 * more. A video's tile shows [getVideoPath] as its bottom text.
 */
open class Data : Serializable {

    /**
     * The image shown; a local video's file path
     */
    var url: String? = null

    /**
     * True for a video
     */
    var hasMedia: Boolean = false

    var selected: Boolean = false

    /**
     * True while the tile's file is being uploaded
     */
    var uploading: Boolean = false

    var localImg: Boolean = false

    var localVideo: Boolean = false

    /**
     * Every flag starts false: a tile is not deletable, an adder, fixed or "more" until it is set.
     */
    private var mCanDelete = false
    private var mAdder = false
    private var mFixed = false
    private var mShowMore = false
    private var mIconResId: Int? = null
    private var mBottomText: String? = null
    private var mBottomTextPos = Alignment.LEFT
    private var mDeleteBitmapLength = DEFAULT_DELETE_BITMAP_LENGTH

    fun setCanDelete(canDelete: Boolean) {
        mCanDelete = canDelete
    }

    fun canDelete() = mCanDelete

    /**
     * Makes this the adder tile, drawn from [iconResId]
     */
    fun setAdder(iconResId: Int) {
        // Nothing clears the adder flag once it is set.
        mAdder = true
        mIconResId = iconResId
    }

    fun isAdder() = mAdder

    /**
     * A fixed tile stays in place and shows the play icon.
     */
    fun setFixed(fixed: Boolean) {
        mFixed = fixed
    }

    fun isFixed() = mFixed

    fun setShowMore(showMore: Boolean) {
        mShowMore = showMore
    }

    fun isShowMore() = mShowMore

    fun getIconResId(): Int? = mIconResId

    fun getImageUrl(): String? = url

    /**
     * The check ignores case, so "a.GIF" counts. A null url is not a gif, so it counts as plain.
     */
    fun isGifUrl(): Boolean = url?.endsWith(".gif", true) == true

    fun isPlainUrl(): Boolean = !isGifUrl()

    fun hasVideo(): Boolean = hasMedia

    fun setBottomText(text: String?) {
        mBottomText = text
    }

    /**
     * The text on a video's tile (or the "more" text of the last tile)
     */
    fun getVideoPath(): String? = mBottomText

    fun setBottomTextPos(pos: Alignment) {
        mBottomTextPos = pos
    }

    fun getBottomTextPos() = mBottomTextPos

    fun setDeleteBitmapLength(length: Float) {
        mDeleteBitmapLength = length
    }

    fun getDeleteBitmapLength(): Float = mDeleteBitmapLength

    companion object {
        /**
         * Read once, from the app context's density. For example, 17dp is 51px at density 3.
         */
        val DEFAULT_DELETE_BITMAP_LENGTH = DisplayUtils.dp2px(Foundation.getAppContext(), 17f)
    }
}
