/*
 * Lays out an icon, an optional label below it and a numeric badge near the icon's top-right
 * corner, all three created and added in the constructor. Styled attributes set up the icon, the
 * label and the badge, plus two ratios that place the badge relative to the icon's size. onMeasure
 * sizes the children and, unless the width is exact, derives the width from the icon and badge.
 * onLayout then centers the icon and label vertically and places the badge from the icon's bounds.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R

/**
 * 小红点按钮
 */
class RedBtnLayout @JvmOverloads constructor(ctx : Context, attrs : AttributeSet? = null, defStyle : Int = 0) : ViewGroup(ctx, attrs, defStyle) {

    companion object {
        private val ICON_ROUND = DisplayUtil.dpToPx(Foundation.getAppContext(), 4f)
    }

    private val mIconView = ImageView(context)
    private val mNameView = TextView(context)
    private val mRedNumView = RedNumView(context)
    /**
     * A value of -1 lets the icon measure itself from its drawable; any other value forces a
     * square of that many pixels.
     */
    private var mIconDimen = -1 // icon的宽高
    private var mNameMarginTop = 0
    private var mIsHorizontalCenter = false

    /**
     * These are fractions of the icon's width and height that shift the badge from the icon's
     * right and top edges; the defaults are -0.25 and 0.15.
     */
    private var mRedNumTranslationXRatio = 0f
    private var mRedNumTranslationYRatio = 0f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RedBtnLayout)
        mIconView.setImageResource(array.getResourceId(3, 0))
        mIconDimen = array.getDimensionPixelSize(2, -1)

        mNameView.text = array.getString(11)
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(12, 10f))
        mNameView.visibility = getVisibility(array.getString(4))
        mNameView.setTextColor(array.getColor(9, Color.BLACK))
        mNameMarginTop = array.getDimensionPixelOffset(10, 5)
        mRedNumView.setBorderWidth(array.getDimension(0, 1f))
        mRedNumView.setRadius(array.getDimension(7,
                DisplayUtil.dpToPx(context, 8f).toFloat()))
        mRedNumView.setTextSize(array.getDimension(8,
                DisplayUtil.dpToPx(context, 10f).toFloat()))
        mIsHorizontalCenter = array.getBoolean(1, true)
        mRedNumTranslationXRatio = array.getFloat(5, -0.25f)
        mRedNumTranslationYRatio = array.getFloat(6, 0.15f)
        array.recycle()

        addView(mIconView)
        addView(mNameView)
        addView(mRedNumView)
    }

    /**
     * Maps the XML string to a View constant; null or any unknown string falls back to VISIBLE.
     */
    private fun getVisibility(visibility : String?) : Int {
        return when (visibility) {
            "gone" -> View.GONE
            "invisible" -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        // Parent specs that are not UNSPECIFIED become AT_MOST, so a child may be smaller than the
        // parent but never larger; UNSPECIFIED specs pass through unchanged.
        val cwMeasureSpec = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) widthMeasureSpec
                else MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST)
        val cheightMeasureSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) heightMeasureSpec
                else MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST)
        if (mIconDimen == -1) {
            // 测量icon
            measureChild(mIconView, cwMeasureSpec, cheightMeasureSpec)
        } else {
            val spec = MeasureSpec.makeMeasureSpec(mIconDimen, MeasureSpec.EXACTLY)
            mIconView.measure(spec, spec)
        }

        // 测量name
        measureChild(mNameView, cwMeasureSpec, cheightMeasureSpec)

        // 测量红点
        measureChild(mRedNumView, cwMeasureSpec, cheightMeasureSpec)

        val selfWidth : Int
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        } else {
            // The width leaves room for the shifted badge. With a 40px icon, a ratio of -0.25 and
            // a 20px badge: 40 * 0.75 + 20 = 50.
            selfWidth = (mIconView.measuredWidth * (1 + mRedNumTranslationXRatio) + mRedNumView.measuredWidth).toInt()
        }
        // The width is pinned to selfWidth, while View's default onMeasure resolves the height
        // from the original spec. It takes the spec size unless the mode is UNSPECIFIED.
        super.onMeasure(MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    override fun onLayout(changed : Boolean, left : Int, top : Int, right : Int, bottom : Int) {
        // 先计算将icon和label bottom和top
        val totalHeight : Float = if (mNameView.visibility != View.GONE) {
            (mIconView.measuredHeight + mNameMarginTop + mNameView.measuredHeight).toFloat()
        } else {
            mIconView.measuredHeight.toFloat()
        }

        val iconLeft = if (mIsHorizontalCenter) (measuredWidth - mIconView.measuredWidth) / 2 else 0
        // The icon and, when shown, the label are centered vertically as one block; the label is
        // always centered horizontally, even when mIsHorizontalCenter is false.
        val iconTop = (measuredHeight - totalHeight) / 2
        var iconRight = iconLeft + mIconView.measuredWidth
        var iconBottom = iconTop + mIconView.measuredHeight
        mIconView.layout(iconLeft, iconTop.toInt(), iconRight, iconBottom.toInt())

        if (mNameView.visibility != View.GONE) {
            val nameLeft = (measuredWidth - mNameView.measuredWidth) / 2
            val nameTop = iconBottom + mNameMarginTop
            val nameRight = nameLeft + mNameView.measuredWidth
            val nameBottom = nameTop + mNameView.measuredHeight
            mNameView.layout(nameLeft, nameTop.toInt(), nameRight, nameBottom.toInt())
        }

        // 确认红点的位置
        val redNumLeft = iconRight + mIconView.measuredWidth * mRedNumTranslationXRatio
        val redNumTop = iconTop - mRedNumView.measuredHeight / 2 + mIconView.measuredHeight * mRedNumTranslationYRatio
        val redNumRight = redNumLeft + mRedNumView.measuredWidth
        val redNumBottom = redNumTop + mRedNumView.measuredHeight
        mRedNumView.layout(redNumLeft.toInt(), redNumTop.toInt(), redNumRight.toInt(), redNumBottom.toInt())
    }

    fun setRedNum(num : Int) {
        if (num <= 0) {
            // Zero and negative counts hide the badge without passing the count on to it.
            mRedNumView.visibility = View.GONE
        } else {
            mRedNumView.visibility = View.VISIBLE
            mRedNumView.setRedNum(num)
        }
    }

    fun setNameVisibility(visibility : Int) {
        mNameView.visibility = visibility
        // onLayout's vertical centering depends on whether the label is GONE, so a new layout pass
        // is requested.
        requestLayout()
    }

    fun setNameText(text : String) {
        mNameView.text = text
    }

    /**
     * The badge: the view that goods added to the cart fly to.
     */
    val numView : View
        get() = mRedNumView

    fun setBorderWidth(width : Float) {
        mRedNumView.setBorderWidth(width)
    }

    fun setRedNumTextSize(size : Int) {
        mRedNumView.setTextSize(size.toFloat())
    }

    /**
     * Moves the badge by the given pixels from the place its ratios give it.
     */
    fun setRedNumTranslation(x : Float, y : Float) {
        // Translation is applied after layout, so it adds to the ratio-based position without
        // changing measurement.
        mRedNumView.translationX = x
        mRedNumView.translationY = y
    }
}
