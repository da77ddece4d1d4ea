/*
 * Extends the default tag layout with an arrow image, kept as the layout's last child, that
 * switches between a collapsed state limited to mMaxLine rows and an expanded state with no limit.
 * A click moves the limit into mPreLine and sets mMaxLine to -1, or restores it, then requests
 * layout. With no limit, measuring and placing fall back to the base class, and the image is
 * placed like a tag. With a limit, onMeasure sizes the tags and fits the image to the tallest tag.
 * onLayout then fills rows up to the last allowed one, where a tag that leaves no room for the
 * image is hidden and the image takes its slot.
 */
package com.dorravik.jyf.app.ui.expand

import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.jyf.R

class FlexExpandLayoutHelper(private val context: Context) : DefaultExpandLayoutHelper() {

    /**
     * Saved row limit while expanded; -1 means collapsed, which tells the click handler which way
     * to switch.
     */
    private var mPreLine: Int = -1

    /**
     * Clicks are ignored while this is false, and only when it is true do measure and layout treat
     * the last child as the image.
     */
    private var isFlex = false

    /**
     * Built on first access with no locking; the click handler refers back to mImage to swap its
     * icon.
     */
    private val mImage: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        ImageView(context).apply {
            setImageResource(R.drawable.ic_search_open)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            setOnClickListener {
                if (!isFlex)
                    return@setOnClickListener

                mExpand?.apply {
                    // With limit 2, a first click gives mMaxLine -1 and mPreLine 2, and a second
                    // click gives mMaxLine 2 and mPreLine -1.
                    if (mPreLine == -1) {
                        mPreLine = mMaxLine
                        mMaxLine = -1
                        mImage.setImageResource(R.drawable.ic_up_arrow)
                    } else {
                        mMaxLine = mPreLine
                        mPreLine = -1
                        mImage.setImageResource(R.drawable.ic_search_open)
                    }

                    requestLayout()
                }
            }
        }
    }

    /**
     * The image is appended at the current end; if tags are added after it, onMeasure later moves
     * it back to the end.
     */
    fun useFlex(flex: Boolean) {
        isFlex = flex
        if (flex) mExpand?.addView(mImage) else mExpand?.removeView(mImage)
    }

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
        if (isFlex) mExpand?.addView(mImage)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        mExpand?.apply {
            // With no row limit the base helper measures all tags, and the image stays last when
            // flex is on, to collapse them again. Without flex it is taken out, and returning false
            // right after removal reports that this pass did not measure.
            if (mMaxLine <= 0) {
                if (!isFlex && indexOfChild(mImage) != -1) {
                    removeView(mImage)
                    return false
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            } else {
                // The image must be last because onLayout treats the final index as the image. It
                // is moved to the end, and false is returned so that nothing is measured with the
                // old order.
                if (isFlex && getChildAt(childCount - 1) != mImage) {
                    removeView(mImage)
                    addView(mImage)
                    return false
                }
                val sizeExpand = MeasureSpec.getSize(widthMeasureSpec)
                val modeExpand = MeasureSpec.getMode(widthMeasureSpec)
                val subWidthMeasureSpec = MeasureSpec.makeMeasureSpec((sizeExpand - mSpaceHorizontal * 2), modeExpand)

                var measuredHeight = mSpaceVertical
                var measuredWidth = mSpaceHorizontal

                var childMeasureHeight = 0
                val maxIndex = childCount - 1

                if (maxIndex >= 0) {
                    for (i in 0..maxIndex) {
                        val child = getChildAt(i) ?: return false

                        if (isFlex && child == mImage) continue

                        child.setPadding(mChildPaddingLeft, mChildPaddingTop, mChildPaddingRight, mChildPaddingBottom)

                        measureSingleChild(child, subWidthMeasureSpec, heightMeasureSpec)

                        child.measuredWidth.apply {
                            if (this < mChildMinWidth) {
                                child.layoutParams.width = mChildMinWidth
                                measureSingleChild(child, subWidthMeasureSpec, heightMeasureSpec)
                            }
                        }

                        if (childMeasureHeight < child.measuredHeight) childMeasureHeight = child.measuredHeight

                        // Tags are summed as one row: measuredWidth ends as the left gap plus each
                        // tag's width and trailing gap, without the image.
                        measuredWidth += child.measuredWidth + mSpaceHorizontal
                    }
                }

                // The image gets the tallest tag's height, both as a layout param and as the
                // measure size in the parent's height mode, plus horizontal padding of
                // mSpaceHorizontal, so it fits in a tag row.
                if (isFlex) {
                    val modeFlex = MeasureSpec.getMode(heightMeasureSpec)
                    val heightFlex = childMeasureHeight

                    mImage.layoutParams.height = heightFlex
                    mImage.setPadding(mSpaceHorizontal, 0, mSpaceHorizontal, 0)
                    measureSingleChild(mImage, subWidthMeasureSpec, MeasureSpec.makeMeasureSpec(heightFlex, modeFlex))
                }

                // measuredHeight never changes in this branch, so rows are always estimated from
                // the one-row total. Width 300, gap 10 and five tags 100 wide give 560/300+1 = 2
                // rows, capped at mMaxLine. With vertical gap 8 and tallest 40, the height is
                // 8+48*2 = 104.
                measuredHeight = if (measuredHeight == mSpaceVertical) {
                    val calLine = (measuredWidth / sizeExpand) + 1
                    val line = if (calLine > mMaxLine) mMaxLine else calLine
                    measuredHeight + (childMeasureHeight + mSpaceVertical) * line
                } else {
                    measuredHeight
                }

                setOwnMeasuredSize(sizeExpand, measuredHeight)
            }

            return true
        }

        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With no row limit, the base layout places every child, the image included, as tags.
        if (mMaxLine <= 0) {
            super.onLayout(changed, l, t, r, b)
        } else {
            mExpand?.apply {
                val measuredWidth = measuredWidth
                var left = mSpaceHorizontal
                var top = mSpaceVertical
                var right = mSpaceHorizontal
                var bottom: Int
                var line = 0

                // With flex on, the image is excluded from the loop and is placed only by the
                // collapse checks below.
                val maxIndex = if (isFlex) this.childCount - 2 else this.childCount - 1
                if (maxIndex >= 0) {
                    for (i in 0..maxIndex) {
                        val child = this.getChildAt(i) ?: return
                        right += child.measuredWidth + mSpaceHorizontal

                        // On the last allowed row (from the start when mMaxLine is 1), a tag is
                        // placed only if it still fits. Otherwise the tag is hidden, the image
                        // takes its slot, and the loop stops, so later tags are not placed.
                        if (isFlex && line == mMaxLine - 1) {
                            val nextChild = this.getChildAt(i + 1)
                            bottom = child.measuredHeight + top
                            if (right > measuredWidth) {//当末尾没有空间放置标识时
                                child.visibility = View.INVISIBLE
                                mImage.visibility = View.VISIBLE
                                this.setChildFrame(mImage, left, top, mImage.measuredWidth, mImage.measuredHeight)
                                break
                            }

                            // If the next child is the image, this is the final tag and every tag
                            // fits, so the image is hidden rather than placed.
                            if (nextChild == mImage) {
                                this.setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                                mImage.visibility = View.INVISIBLE
                            } else {
                                if (right + mImage.measuredWidth + mSpaceHorizontal > measuredWidth) {//当末尾没有空间放置标识时
                                    child.visibility = View.INVISIBLE
                                    mImage.visibility = View.VISIBLE
                                    this.setChildFrame(mImage, left, top, mImage.measuredWidth, mImage.measuredHeight)
                                    break
                                } else {
                                    this.setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                                    left += child.measuredWidth + mSpaceHorizontal
                                }
                            }

                            // Skipping the wrap handling below means tags on the last row never
                            // start a new row.
                            continue
                        }

                        if (right > measuredWidth) {
                            left = mSpaceHorizontal
                            top += child.measuredHeight + mSpaceVertical
                            right = left + child.measuredWidth + mSpaceHorizontal

                            line++

                            if (isFlex && line == mMaxLine - 1) {
                                val nextChild = this.getChildAt(i + 1)
                                if (right > measuredWidth) {//当末尾没有空间放置标识时
                                    child.visibility = View.INVISIBLE
                                    mImage.visibility = View.VISIBLE
                                    this.setChildFrame(mImage, left, top, mImage.measuredWidth, mImage.measuredHeight)
                                    break
                                }


                                bottom = child.measuredHeight + top

                                if (nextChild == mImage) {
                                    this.setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                                    mImage.visibility = View.INVISIBLE
                                } else {
                                    if (right + mImage.measuredWidth + mSpaceHorizontal > measuredWidth) {//当末尾没有空间放置标识时
                                        child.visibility = View.INVISIBLE
                                        mImage.visibility = View.VISIBLE
                                        this.setChildFrame(mImage, left, top, mImage.measuredWidth, mImage.measuredHeight)
                                        break
                                    } else {
                                        this.setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                                        left += child.measuredWidth + mSpaceHorizontal
                                    }
                                }
                                continue
                            }

                            // This only stops layout without flex: with flex, rows from the last
                            // allowed one onward are handled above and never wrap again.
                            if (mMaxLine > 0 && line >= mMaxLine) return
                        }

                        bottom = child.measuredHeight + top

                        this.setChildFrame(child, left, top, child.measuredWidth, bottom - top)
                        left += child.measuredWidth + mSpaceHorizontal
                    }
                }
            }
        }
    }
}
