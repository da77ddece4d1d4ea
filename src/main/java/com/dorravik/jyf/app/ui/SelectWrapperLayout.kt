/*
 * Builds a white, vertical form row. The constructor reads the label and content text from XML
 * attributes, and onFinishInflate then appends a value row and a divider and copies those strings
 * into the row's text views. The attributes must be read before onFinishInflate, because that
 * method only uses the stored fields. setContent replaces the content text later.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

class SelectWrapperLayout : LinearLayout {

    companion object {

    }

    private var labelText: String? = null
    private var contentText: String? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        setBackgroundColor(ResourceUtil.getColor(R.color.white))
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectWrapperLayout)
        labelText = typedArray.getString(R.styleable.SelectWrapperLayout_label)
        contentText = typedArray.getString(R.styleable.SelectWrapperLayout_content)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val inflater = LayoutInflater.from(context)
        // Children are added here rather than in the constructor, so they come after any children
        // declared in XML. The divider is 1 px tall and inset 14 dp from the left.
        addView(inflater.inflate(R.layout.l_select_value, this, false), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(inflater.inflate(R.layout.v_ac_divider, this, false), LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1).apply {
            leftMargin = DisplayUtil.dpToPx(context, 14f)
        })
        findViewById<TextView>(R.id.tv_label).apply {
            text = labelText
        }
        // A null or empty content attribute leaves tv_content showing whatever text the inflated
        // layout gives it.
        if (contentText?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.tv_content).apply {
                text = contentText
            }
        }
    }


    /**
     * This looks up a view added in onFinishInflate, so it depends on that method having run
     * first.
     */
    fun setContent(content: String?) {
        findViewById<TextView>(R.id.tv_content)
                .apply {
                    text = content
                }
    }

}
