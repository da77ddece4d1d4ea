/*
 * Builds a settings-style row with a label, content text, optional arrow, bottom divider and red
 * dot. The constructor reads XML attributes into fields. onFinishInflate inflates the row layout
 * into this frame and applies those fields. The public setters then change the inflated views
 * directly, so they only work after inflation has run.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

import io.github.rockerhieu.emojicon.EmojiconTextView

class NavLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var labelText: String? = null
    private var labelTextColor: Int = 0
    private var contentText: String? = null
    private var contentTextColor: Int = 0
    private var contentTextSize: Float = 0.toFloat()
    private var showArrow: Boolean = true
    private var showBottomDivider: Boolean = true

    init {
        // Unset attributes fall back to defaults: a black_light label, gray4 content, 15dp content
        // size, and both arrow and divider shown; the TypedArray is recycled once read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NavLayout)
        labelText = a.getString(R.styleable.NavLayout_label_text)
        labelTextColor = a.getColor(R.styleable.NavLayout_label_text_color,
                ResourceUtil.getColor(R.color.black_light))
        contentText = a.getString(R.styleable.NavLayout_content_text)
        contentTextColor = a.getColor(R.styleable.NavLayout_content_text_color,
                ResourceUtil.getColor(R.color.gray4))
        // getDimension already returns pixels and the 15dp default is converted too, which is why
        // the size is applied later with COMPLEX_UNIT_PX rather than scaled again.
        contentTextSize = a.getDimension(R.styleable.NavLayout_content_text_size,
                DisplayUtil.dpToPx(context, 15f).toFloat())
        showArrow = a.getBoolean(R.styleable.NavLayout_show_arrow, true)
        showBottomDivider = a.getBoolean(R.styleable.NavLayout_show_bottom_divider, true)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflating here, after the XML children are added, places the row's views inside this
        // frame; a null labelText or contentText simply leaves that view empty.
        inflate(context, R.layout.l_nav_button, this)
        val tvLabel = findViewById<TextView>(R.id.tv_label)
        tvLabel.text = labelText
        tvLabel.setTextColor(labelTextColor)

        val tvContent = findViewById<EmojiconTextView>(R.id.tv_content)
        tvContent.visibility = View.VISIBLE
        tvContent.text = contentText
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        tvContent.setTextColor(contentTextColor)

        if (showArrow) {
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        }

        if (showBottomDivider) {
            findViewById<View>(R.id.v_divider_bottom).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.v_divider_bottom).visibility = View.GONE
        }
    }

    /**
     * Like the other setters, this looks the view up on each call, so calling it before
     * onFinishInflate finds no view.
     */
    fun setContentText(content: String?) {
        findViewById<EmojiconTextView>(R.id.tv_content).text = content
    }

    fun setContentTextColor(color: Int) {
        findViewById<EmojiconTextView>(R.id.tv_content).setTextColor(color)
    }

    fun setDividerVisibility(visibility: Int) {
        findViewById<View>(R.id.v_divider_bottom).visibility = visibility
    }

    fun showRedDot(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.red_dot_view).visibility = visibility
    }
}
