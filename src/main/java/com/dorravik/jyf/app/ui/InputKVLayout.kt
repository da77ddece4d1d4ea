/*
 * Builds a key/value input row. init reads a label, a hint and optional right-button settings from
 * XML attributes. onFinishInflate then inflates the row and a 1px divider and applies those
 * values. The right button is shown with its text only when hasRightBtn is set. Callers read the
 * value or attach behaviour through the EditText and button accessors, which depend on
 * onFinishInflate having run.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.dorravik.foundation.coreui.widget.recyclerpage.RecyclerPageUtils
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.l_input_key_value.view.*

class InputKVLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var key: String? = null
    private var hint: String? = null
    private var hasRightBtn = false
    private var rightBtnText: String? = null


    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputKVLayout
        )
        // attribute indices within R.styleable.InputKVLayout
        key = a.getString(2)
        hint = a.getString(1)
        // Defaults to false, so the button stays hidden when the attribute is absent.
        hasRightBtn = a.getBoolean(0, false)
        rightBtnText = a.getString(3)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val inflater = LayoutInflater.from(context)
        addView(inflater.inflate(R.layout.l_input_key_value, this, false), LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(inflater.inflate(R.layout.v_divider, this, false), LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        tv_key.text = key

        et_input.hint = hint
        // A fresh id for each instance keeps rows inflated from the same layout from sharing the
        // EditText id used for saved state.
        et_input.id = RecyclerPageUtils.nextSequenceId()
        if (hasRightBtn) {
            btn_right.visibility = View.VISIBLE
            btn_right.text = rightBtnText
        } else {
            btn_right.visibility = View.GONE
        }
    }

    // Returns the current text, or an empty string if nothing has been typed.
    fun getValue(): String {
        return et_input.text.toString()
    }

    fun getEditText(): EditText {
        return et_input
    }

    fun getRightBtn(): Button {
        return btn_right
    }


}
