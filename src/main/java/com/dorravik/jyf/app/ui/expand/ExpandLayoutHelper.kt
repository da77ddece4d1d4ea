package com.dorravik.jyf.app.ui.expand

/**
 * Measures and lays out the children of an [ExpandTagLayout]. The layout hands over its spacing,
 * row limit, child minimum width and child paddings through [layoutExpand], and then delegates
 * onMeasure and onLayout here.
 */
interface ExpandLayoutHelper {

    var mExpand: ExpandTagLayout?
    var mSpaceVertical: Int
    var mSpaceHorizontal: Int
    var mMaxLine: Int
    var mChildPaddingLeft: Int
    var mChildPaddingRight: Int
    var mChildPaddingTop: Int
    var mChildPaddingBottom: Int
    var mChildMinWidth: Int

    fun layoutExpand(
            expand: ExpandTagLayout,
            spaceH: Int,
            spaceV: Int,
            maxLine: Int,
            childMinWidth: Int,
            childPaddingLeft: Int,
            childPaddingTop: Int,
            childPaddingRight: Int,
            childPaddingBottom: Int
    ) {
        mExpand = expand
        mSpaceHorizontal = spaceH
        mSpaceVertical = spaceV
        mMaxLine = maxLine
        mChildMinWidth = childMinWidth
        mChildPaddingLeft = childPaddingLeft
        mChildPaddingTop = childPaddingTop
        mChildPaddingRight = childPaddingRight
        mChildPaddingBottom = childPaddingBottom
    }

    /**
     * True when the helper measured the layout; false leaves it to ViewGroup's own measuring.
     */
    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean

    fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
}
