/*
 * A white vertical container. After being inflated from XML, it adds a labelled edit row and, by
 * default, a 1 px divider below it. The label and divider flag come from styled attributes in
 * init. The row is added only in onFinishInflate, so setContent, getEdit and getContent work only
 * after inflation has finished.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.jyf.R

class EditWrapperLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DIVIDER_LEFT_MARGIN = 14f
    }

    private var mLabelText: String?
    private var mShowDivider: Boolean

    init {
        orientation = VERTICAL
        setBackgroundColor(ResourceUtil.getColor(R.color.white))

        val array = context.obtainStyledAttributes(attrs, R.styleable.EditWrapperLayout)
        // Indices 0 and 1 follow the order of attributes in the EditWrapperLayout styleable. A
        // missing label gives null, and a missing divider flag gives true.
        mLabelText = array.getString(0)
        mShowDivider = array.getBoolean(1, true)
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).apply {
            // The row and divider are added at the end, after any children declared in XML.
            addView(
                inflate(R.layout.l_edit_value, this@EditWrapperLayout, false),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )

            if (mShowDivider) {
                addView(inflate(R.layout.v_ac_divider, this@EditWrapperLayout, false),
                    LayoutParams(LayoutParams.MATCH_PARENT, 1).apply {
                        // 14 dp is converted to pixels for the divider's left inset.
                        leftMargin = DisplayUtil.dpToPx(this@EditWrapperLayout.context, 14f)
                    })
            }
        }

        // The label view exists only inside the inflated row, so it is set here rather than in
        // init. A null label leaves the text empty.
        findViewById<TextView>(R.id.tv_label).text = mLabelText
    }

    fun setContent(content: String?) {
        EditTextUtils.setTextAndSelection(findViewById(R.id.edit_content), content)
    }

    fun getEdit(): EditText {
        return findViewById(R.id.edit_content)
    }

    fun getContent(): String {
        // Returns an empty string, never null, when the field is empty.
        return findViewById<EditText>(R.id.edit_content).text.toString()
    }
}
