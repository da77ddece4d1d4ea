/*
 * Builds a settings-style row: the constructor reads styled attributes into private fields, and
 * onFinishInflate then inflates the row's child layout into this RelativeLayout, finds the title,
 * icon, right-side text and divider views, and applies the stored values to them. When a custom
 * height is set, onMeasure swaps the parent's height spec for an exact one. The public view fields
 * are assigned only in onFinishInflate, so they must not be read before inflation finishes.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorravik.jyf.R

/**
 * 条目通用的layout 支持icon、标题、右侧标题
 */
class PreferenceStatusLayout @JvmOverloads constructor(ctx : Context, attr : AttributeSet? = null, defStyleAttr : Int = 0) : RelativeLayout(ctx, attr, defStyleAttr) {

    /**
     * The value -1 here and in the two size fields below means "not set"; each is checked against
     * -1 before it is applied.
     */
    private var iconRes = -1
    private var showDivider = false
    private var showIcon = false
    private var titleText = ""
    private var rightText = ""
    private var titleTextSize = -1
    private var customHeight = -1

    lateinit var dividerView : View
    lateinit var titleTv : TextView
    lateinit var rightTv : TextView
    lateinit var iconImv : ImageView


    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.PreferenceStatusLayout)
        showDivider = array.getBoolean(3, true)
        showIcon = array.getBoolean(4, false)
        titleText = array.getString(5) ?: ""
        rightText = array.getString(2) ?: ""
        iconRes = array.getResourceId(1, -1)
        titleTextSize = array.getDimensionPixelSize(6, -1)
        customHeight = array.getDimensionPixelSize(0, -1)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.v_preference_status_layout, this)
        titleTv = findViewById(R.id.title_tv)
        iconImv = findViewById(R.id.icon_imv)
        rightTv = findViewById(R.id.right_tv)
        dividerView = findViewById(R.id.divider)
        dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE
        titleTv.text = titleText
        if (iconRes != -1) {
            iconImv.setImageResource(iconRes)
        }
        iconImv.visibility = if (showIcon) View.VISIBLE else View.GONE
        rightTv.text = rightText
        if (titleTextSize != -1) {
            // getDimensionPixelSize already gives pixels, so the PX unit keeps the TextView from
            // scaling the size a second time.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (customHeight != -1) {
            // Only the height is forced. For example, a customHeight of 120 makes the row exactly
            // 120px tall whatever the parent asked, while the width spec passes through unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
