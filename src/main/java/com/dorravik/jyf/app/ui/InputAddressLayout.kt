/*
 * Builds a labelled input row from custom XML attributes. init reads the label, hint and three
 * flags, and onFinishInflate inflates the row layout plus a divider and applies them. The row
 * shows either an editable field or a read-only text view, chosen by contentOnly, and optionally
 * an arrow icon. A required row gets an asterisk tinted mc1 after its label. Callers read or fill
 * the fields through the accessor methods, which rely on onFinishInflate having added the
 * children.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.dorravik.foundation.coreui.widget.recyclerpage.RecyclerPageUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.l_input_address.view.*
import unnamed.toColor

class InputAddressLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var key: String? = null
    private var hint: String? = null
    private var contentOnly = false
    private var showArrow = false
    private var required = false


    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputAddressLayout
        )
        // attribute indices within R.styleable.InputAddressLayout
        key = a.getString(2)
        hint = a.getString(0)
        // The boolean flags default to false when the attribute is absent.
        contentOnly = a.getBoolean(1, false)
        showArrow = a.getBoolean(4, false)
        required = a.getBoolean(3, false)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val inflater = LayoutInflater.from(context)
        // Children are added only here, which the framework calls after XML inflation; an instance
        // built in code alone has no children, and the accessors below would fail.
        addView(inflater.inflate(R.layout.l_input_address, this, false), LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(inflater.inflate(R.layout.v_divider, this, false).also { v ->
            v.setBackgroundColor(R.color.gray8_xk.toColor())
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).also {
            // The 1px height passed to LayoutParams is replaced by 1dp on the next line; the
            // divider starts 12dp in from the left.
            it.leftMargin = DisplayUtil.dpToPx(context,12f)
            it.height = DisplayUtil.dpToPx(context,1f)
        })
        // Replaces the id inflated from the layout, which every instance would otherwise share, so
        // one row's saved EditText state is not restored into another.
        et_input.id = RecyclerPageUtils.nextSequenceId()
        (key ?: "").also { k ->
            if (required) {
                // The span covers only the appended asterisk: key "Name" gives "Name*" with the
                // span from 4 to 5, and a null key gives just "*".
                val spannableString = SpannableString(k + "*")
                spannableString.setSpan(ForegroundColorSpan(R.color.mc1.toColor()), (key ?: "").length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tv_key.text = spannableString
            } else {
                tv_key.text = k
            }

            // Both views get the hint because either one may be the visible one.
            et_input.hint = hint
            tv_content.hint = hint
            if (contentOnly) {
                et_input.visibility = View.GONE
                tv_content.visibility = View.VISIBLE
            } else {
                et_input.visibility = View.VISIBLE
                tv_content.visibility = View.GONE
            }
            if (showArrow) {
                iv_arrow.visibility = View.VISIBLE
            } else {
                iv_arrow.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the EditText even when contentOnly hides it; text set through setContent is not
     * included.
     */
    fun getInput(): String {
        return et_input.text.toString()
    }

    fun setInputContent(content: String) {
        et_input.setText(content)
    }

    /**
     * Writes the read-only view, whereas setInputContent writes the editable one.
     */
    fun setContent(content: String) {
        tv_content.text = content
    }

    fun getEditText(): EditText = et_input
}
