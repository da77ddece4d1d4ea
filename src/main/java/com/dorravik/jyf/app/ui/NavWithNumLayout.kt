/*
 * Vertical, centred navigation entry that reads a label text and icon from its XML attributes,
 * inflates l_nav_with_num into itself, then pushes the stored label onto the inflated icon and
 * text views once inflation finishes; afterwards callers can show or hide a red number badge,
 * replace the label text, or load the icon from a URL.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.jyf.R
import unnamed.toIntIgnoreException

class NavWithNumLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var mLabelText: CharSequence? = null
    private var mLabelIcon: Drawable? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        val array = context.obtainStyledAttributes(attrs, R.styleable.NavWithNumLayout)
        // styleable index 1: label text, index 0: label icon
        mLabelText = array.getText(1)
        // Both attributes must be read before recycle() below, because the TypedArray cannot be
        // used after it is returned to the pool.
        mLabelIcon = array.getDrawable(0)
        array.recycle()
        LinearLayout.inflate(context, R.layout.l_nav_with_num, this)
    }

    /**
     * The label and icon held from the constructor reach the child views only here, after the
     * framework finishes inflating this view from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val icon = findViewById<ImageView>(R.id.iv_icon)
        icon.setImageDrawable(mLabelIcon)
        val text = findViewById<TextView>(R.id.tv_label)
        text.text = mLabelText
    }

    /**
     * A null or empty string hides the badge; any other value shows it and passes the number
     * converted with toIntIgnoreException, so "" hides while "3" shows a badge with 3.
     */
    fun setNum(num: String?) {
        if (TextUtils.isEmpty(num)) {
            findViewById<RedNumView>(R.id.ic_num).visibility = View.GONE
        } else {
            findViewById<RedNumView>(R.id.ic_num).visibility = View.VISIBLE
            findViewById<RedNumView>(R.id.ic_num).setRedNum(num.toIntIgnoreException())
        }
    }

    fun setLabelText(title: String?) {
        val view: TextView = findViewById(R.id.tv_label)
        view.text = title
    }

    /**
     * Replaces whatever drawable came from the XML attribute with the image loaded from the given
     * URL.
     */
    fun setLabelIcon(url: String?) {
        val view: ImageView = findViewById(R.id.iv_icon)
        view.loadUrl(url)
    }
}
