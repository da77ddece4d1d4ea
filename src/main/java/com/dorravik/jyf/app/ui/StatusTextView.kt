/*
 * A TextView that switches typeface, text color and alpha when its selected state changes. The
 * selected values come from XML attributes, and deselecting restores the captured original values.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.dorravik.jyf.R

class StatusTextView  @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private var selectedBold: Boolean = false

    private var selectedColor: Int = Color.WHITE

    private var selectedAlpha: Float = 1f
    private var originAlpha: Float = 1f
    private var originColor: ColorStateList? = null
    init {
        context!!.obtainStyledAttributes(attrs, R.styleable.StatusTextView).apply {
            selectedBold = getBoolean(R.styleable.StatusTextView_selectedBold, false)
            selectedColor = getColor(R.styleable.StatusTextView_selectedColor, Color.WHITE)
            selectedAlpha = getFloat(R.styleable.StatusTextView_selectedAlpha, 1f)
            recycle()
        }
        // This is captured here so that views built in code also have a color to restore.
        originColor = textColors
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The values are taken again after XML inflation. For views built in code, originAlpha
        // stays at 1.
        originAlpha = alpha
        originColor = textColors
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        typeface = if (selected && selectedBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // White acts as "no selected color": with the default selectedColor, the original colors
        // are kept.
        if (selected && selectedColor != Color.WHITE)
            setTextColor(selectedColor)
        else
            setTextColor(originColor)
        // For example, with selectedAlpha 0.5 a selected view draws at half opacity, and
        // deselecting returns it to originAlpha.
        alpha = if (selected) selectedAlpha else originAlpha
    }
}
