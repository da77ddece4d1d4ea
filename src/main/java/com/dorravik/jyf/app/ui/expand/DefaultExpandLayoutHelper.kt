/*
 * Measures and places the children of an ExpandTagLayout in left-to-right rows that wrap when the
 * next tag would pass the layout's width. mSpaceHorizontal is kept at the edges and between tags,
 * and mSpaceVertical above and between rows. Every child first gets the shared padding and a
 * minimum width. onLayout reads the sizes that onMeasure stored, so it relies on a measure pass
 * having run first. A positive mMaxLine fixes the height at that many rows and stops placement
 * after them.
 */
package com.dorravik.jyf.app.ui.expand

import android.view.View
import android.view.View.MeasureSpec

open class DefaultExpandLayoutHelper : ExpandLayoutHelper {

    /**
     * Both onMeasure and onLayout act only while this is set; otherwise onMeasure returns false
     * and onLayout does nothing.
     */
    override var mExpand: ExpandTagLayout? = null

    override var mSpaceVertical: Int = 0
        get
        set

    override var mSpaceHorizontal: Int = 0
        get
        set

    /**
     * Zero or less, including the default -1, means no row limit in both measure and layout.
     */
    override var mMaxLine: Int = -1
        get
        set

    override var mChildPaddingLeft: Int = 0
        get
        set

    override var mChildPaddingRight: Int = 0
        get
        set

    override var mChildPaddingTop: Int = 0
        get
        set

    override var mChildPaddingBottom: Int = 0
        get
        set

    override var mChildMinWidth: Int = 0
        get
        set

    override fun layoutExpand(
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
        super.layoutExpand(expand, spaceH, spaceV, maxLine, childMinWidth, childPaddingLeft, childPaddingTop, childPaddingRight, childPaddingBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        mExpand?.apply {
            val sizeExpand = MeasureSpec.getSize(widthMeasureSpec)
            val modeExpand = MeasureSpec.getMode(widthMeasureSpec)

            // Tags are measured against the width left after the outer gap on both sides, in the
            // parent's mode.
            val subWidthMeasureSpec = MeasureSpec.makeMeasureSpec((sizeExpand - mSpaceHorizontal * 2), modeExpand)
            var measuredHeight = mSpaceVertical
            var measuredWidth = mSpaceHorizontal

            var childMeasureHeight = 0
            // height of the row currently being filled
            var lineHeight = 0
            val maxIndex = childCount - 1

            if (maxIndex >= 0) {
                for (i in 0..maxIndex) {
                    val child = getChildAt(i) ?: break
                    // Tags that the flex helper's collapsed layout hid as INVISIBLE are shown
                    // again on this pass.
                    if (child.visibility == View.INVISIBLE)
                        child.visibility = View.VISIBLE

                    child.setPadding(mChildPaddingLeft, mChildPaddingTop, mChildPaddingRight, mChildPaddingBottom)

                    measureSingleChild(child, subWidthMeasureSpec, heightMeasureSpec)

                    // A tag narrower than mChildMinWidth gets that width in its layout params and
                    // is measured again.
                    child.measuredWidth.apply {
                        if (this < mChildMinWidth) {
                            child.layoutParams.width = mChildMinWidth
                            measureSingleChild(child, subWidthMeasureSpec, heightMeasureSpec)
                        }
                    }

                    if (childMeasureHeight < child.measuredHeight) {
                        childMeasureHeight = child.measuredHeight
                        lineHeight = child.measuredHeight
                    }

                    // Unlimited rows are counted here. With width 300, gap 10 and tags 120 wide,
                    // the running edge goes 140, then 270, then 400 > 300. The finished row's
                    // height plus a gap is then added, and the new row's edge is 120+20=140. The
                    // last tag adds its own row.
                    if (mMaxLine <= 0) {
                        measuredWidth += child.measuredWidth + mSpaceHorizontal
                        if (measuredWidth > sizeExpand) {
                            measuredHeight += mSpaceVertical + lineHeight
                            measuredWidth = child.measuredWidth + (mSpaceHorizontal * 2)
                            lineHeight = child.measuredHeight

                            if (i == maxIndex)
                                measuredHeight += mSpaceVertical + lineHeight
                        } else if (i == maxIndex) {
                            measuredHeight += mSpaceVertical + lineHeight
                        }
                    }
                }
            }

            // Height is still only the top gap when the limit is positive or there are no
            // children. Then mMaxLine rows of the tallest tag are reserved: gap 10, tallest 40 and
            // limit 2 give 10+50*2=110.
            measuredHeight = if (measuredHeight == mSpaceVertical) {
                measuredHeight + (childMeasureHeight + mSpaceVertical) * mMaxLine
            } else {
                measuredHeight
            }

            setOwnMeasuredSize(sizeExpand, measuredHeight)

            return true
        }
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mExpand?.apply {
            var left = mSpaceHorizontal
            var top = mSpaceVertical
            var right = mSpaceHorizontal
            var bottom: Int
            var line = 0

            val maxIndex = childCount - 1

            if (maxIndex >= 0) {
                for (i in 0..maxIndex) {
                    val child = getChildAt(i) ?: return
                    right += child.measuredWidth + mSpaceHorizontal

                    // Passing the layout's measured width moves the tag to a new row, whose top is
                    // offset by this tag's own height.
                    if (right > measuredWidth) {
                        left = mSpaceHorizontal
                        top += child.measuredHeight + mSpaceVertical
                        right = left + child.measuredWidth + mSpaceHorizontal

                        // Entering row number mMaxLine returns, so later children get no frame in
                        // this pass.
                        if (mMaxLine > 0) {
                            line++
                            if (line >= mMaxLine) return
                        }
                    }

                    bottom = child.measuredHeight + top

                    setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                    left += child.measuredWidth + mSpaceHorizontal
                }
            }
        }
    }
}
