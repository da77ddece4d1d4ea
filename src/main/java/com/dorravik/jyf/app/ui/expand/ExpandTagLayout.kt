/*
 * Passes spacing, a line limit, a minimum child width and padding read from XML to an
 * ExpandLayoutHelper, and lets that helper measure and place the children. The settings are handed
 * over through layoutExpand when the view is built and again whenever the helper is replaced.
 * onMeasure and onLayout then forward to the helper. The public wrappers below give the helper
 * ViewGroup's protected measuring calls and a way to place children by size.
 */
package com.dorravik.jyf.app.ui.expand

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dorravik.jyf.R

/**
 * 类似淘宝活动类型展开/收起的布局
 * 可以像流式布局一样装备child
 * 且可以设置固定显示行数
 */
class ExpandTagLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
)
    : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Defaults to DefaultExpandLayoutHelper. While it is null, measuring falls back to ViewGroup's
     * default and onLayout places no children.
     */
    private var helper: ExpandLayoutHelper? = DefaultExpandLayoutHelper()
    private var spaceHorizontal = 0
    private var spaceVertical = 0
    /**
     * Stays -1 when elv_maxLine is not set, and is passed to the helper unchanged.
     */
    private var maxLine = -1
    private var paddingLeft = 0
    private var paddingRight = 0
    private var paddingTop = 0
    private var paddingBottom = 0
    private var childMinWidth = 0

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ExpandTagLayout).apply {
                spaceHorizontal = getDimension(R.styleable.ExpandTagLayout_elv_spaceHorizontal, 0f).toInt()
                spaceVertical = getDimension(R.styleable.ExpandTagLayout_elv_spaceVertical, 0f).toInt()
                maxLine = getInteger(R.styleable.ExpandTagLayout_elv_maxLine, -1)
                //padding setting
                val padding = getDimension(R.styleable.ExpandTagLayout_android_padding, -1F).toInt()
                if (padding != -1) {
                    paddingTop = padding
                    paddingBottom = padding
                    paddingLeft = padding
                    paddingRight = padding
                }
                val paddingH = getDimension(R.styleable.ExpandTagLayout_android_paddingHorizontal, -1F).toInt()
                if (paddingH != -1) {
                    paddingLeft = paddingH
                    paddingRight = paddingH
                }

                val paddingV = getDimension(R.styleable.ExpandTagLayout_android_paddingVertical, -1F).toInt()
                if (paddingV != -1) {
                    paddingTop = paddingV
                    paddingBottom = paddingV
                }
                val paddingT = getDimension(R.styleable.ExpandTagLayout_android_paddingTop, -1F).toInt()
                if (paddingT != -1) paddingTop = paddingT
                val paddingB = getDimension(R.styleable.ExpandTagLayout_android_paddingBottom, -1F).toInt()
                if (paddingB != -1) paddingBottom = paddingB
                val paddingL = getDimension(R.styleable.ExpandTagLayout_android_paddingLeft, -1F).toInt()
                if (paddingL != -1) paddingLeft = paddingL
                val paddingR = getDimension(R.styleable.ExpandTagLayout_android_paddingRight, -1F).toInt()
                if (paddingR != -1) paddingRight = paddingR

                childMinWidth = getDimension(R.styleable.ExpandTagLayout_elv_minChildWidth, 0f).toInt()
                recycle()
            }
        }
        // Runs after the attributes are read, so the helper gets the XML values rather than the
        // zero defaults.
        helper?.layoutExpand(this, spaceHorizontal, spaceVertical, maxLine, childMinWidth,
                paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun setExpandLayoutHelper(helper: ExpandLayoutHelper) {
        this.helper = helper
        // Gives the new helper the current settings, then requests layout so it measures and
        // places the children on the next pass.
        this.helper?.layoutExpand(this, spaceHorizontal, spaceVertical, maxLine, childMinWidth,
                paddingLeft, paddingTop, paddingRight, paddingBottom)
        requestLayout()
    }

    /**
     * Public wrapper around ViewGroup's protected measureChild, which combines this view's padding
     * and the child's layout params with the given specs.
     */
    fun measureSingleChild(child: View, measureWith: Int, measureHeight: Int) = measureChild(child, measureWith, measureHeight)

    /**
     * The helper should call this during its onMeasure when it returns true, because View requires
     * a measured size to be set in onMeasure.
     */
    fun setOwnMeasuredSize(width: Int, height: Int) = setMeasuredDimension(width, height)

    /**
     * Takes a size rather than right and bottom edges: l=10, t=5, width=40, height=20 lays the
     * child out at (10, 5, 50, 25).
     */
    fun setChildFrame(child: View, l: Int, t: Int, width: Int, height: Int) = child.layout(l, t, width + l, height + t)


    //处理onMeasure
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper returns whether it measured the view. A false result or a missing helper
        // falls back to ViewGroup's measuring.
        val handle = helper == null || !helper!!.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (handle) super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        helper?.onLayout(changed, l, t, r, b)
    }
}
