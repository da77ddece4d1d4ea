/*
 * Builds a text field with a character counter by inflating v_input_layout_counter into this
 * FrameLayout. The constructor only reads the styled attributes into fields. onFinishInflate,
 * which runs when this view is inflated from XML, applies them to etv and tv_counter. It also
 * attaches a TextWatcher that rewrites the counter as "typed/max" after each edit.
 */
package com.dorravik.jyf.app.ui.expand

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.v_input_layout_counter.view.*
import unnamed.dpToPx

class InputCounterLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0)
    : FrameLayout(context, attributeSet, defaultStyle) {
    private val customHint: String
    private val customTextColor: Int
    private val customBackground: Int
    private val customMinLines: Int
    /**
     * Used three ways: as etv's maxEms, as the input length limit and as the counter's
     * denominator.
     */
    private val customMaxElms: Int
    private val customTextSize: Float
    private val counterTextSize: Float
    private val counterTextColor: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.v_input_layout_counter, this, true)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.InputCounterLayout)
        // Missing attributes fall back to an empty hint, color 0 (fully transparent), 2 minimum
        // lines, a limit of 26, and text sizes of 14 and 10 run through dpToPx.
        customHint = typedArray.getString(R.styleable.InputCounterLayout_hint) ?: ""
        customTextColor = typedArray.getColor(R.styleable.InputCounterLayout_textColor, 0)
        // -1 marks no background. The resource is applied to this layout, not to etv.
        customBackground = typedArray.getResourceId(R.styleable.InputCounterLayout_android_background, -1)
        customMinLines = typedArray.getInt(R.styleable.InputCounterLayout_minLines, 2)
        customMaxElms = typedArray.getInt(R.styleable.InputCounterLayout_maxLines, 26)

        // getDimension returns pixels, which is why the sizes are later set with COMPLEX_UNIT_PX.
        customTextSize = typedArray.getDimension(R.styleable.InputCounterLayout_textSize, 14.dpToPx().toFloat())
        counterTextSize = typedArray.getDimension(R.styleable.InputCounterLayout_counterTextSize, 10.dpToPx().toFloat())
        counterTextColor = typedArray.getColor(R.styleable.InputCounterLayout_counterTextColor, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        etv.hint = customHint
        etv.setTextColor(customTextColor)
        if (customBackground != -1) {
            setBackgroundResource(customBackground)
        }
        etv.minLines = customMinLines
        etv.maxEms = customMaxElms
        // LengthFilter caps the text at customMaxElms chars, so the counter stops at its
        // denominator, e.g. 26/26.
        etv.filters = arrayOf(InputFilter.LengthFilter(customMaxElms))
        etv.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize)
        tv_counter.setTextSize(TypedValue.COMPLEX_UNIT_PX, counterTextSize)
        tv_counter.setTextColor(counterTextColor)
        // Sets the starting count here, since the watcher only fires on later edits.
        tv_counter.text = "0/$customMaxElms"
        etv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as 0. For example, five chars typed with the default
                // limit show "5/26".
                tv_counter.text = "${s?.length ?: 0}/$customMaxElms"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
