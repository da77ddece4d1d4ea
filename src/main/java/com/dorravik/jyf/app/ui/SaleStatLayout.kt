/*
 * A LinearLayout that reads a date, a sale type and a tips flag from its XML attributes when
 * constructed, then inflates its child layout in onFinishInflate and fills those labels. It also
 * shows or hides the tips icon there. setAmount and setTipsClick look up children that exist only
 * after that inflation, so callers must use them after the view is inflated.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorravik.jyf.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import unnamed.formatAmountString

class SaleStatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {
    private val TEN_THOUSAND = 10000

    /**
     * Attribute values are held here because the child views do not exist until onFinishInflate.
     */
    private var mDate: String? = null
    private var mSaleType: String? = null
    private var mShowTips = false
    private var mTipsContent: String? = null

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.SaleStatLayout)
        this.mDate = attr.getString(R.styleable.SaleStatLayout_date)
        this.mSaleType = attr.getString(R.styleable.SaleStatLayout_sale_type)
        this.mShowTips = attr.getBoolean(R.styleable.SaleStatLayout_show_tips, false)
        this.mTipsContent = attr.getString(R.styleable.SaleStatLayout_tips_content)
        // The typed array must be recycled after the reads and before leaving init.
        attr.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.l_sale_stat, this)
        findViewById<TextView>(R.id.tv_date).text = this.mDate
        findViewById<TextView>(R.id.tv_sale_type).text = this.mSaleType
        if (this.mShowTips) {
            findViewById<ImageView>(R.id.iv_tips).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_tips).visibility = View.GONE
        }
    }

    fun setAmount(amount: Double) {
        findViewById<TextView>(R.id.tv_amount).text = formatAmountToThousand(amount).formatAmountString(12)
    }

    fun setTipsClick(click: OnClickListener) {
        findViewById<ImageView>(R.id.iv_tips).setOnClickListener(click)
    }

    private fun formatAmountToThousand(amount: Double): String {
        return if (amount >= TEN_THOUSAND) {
            // Amounts at or above 10000 are divided and rounded to two places, e.g. 12345.0
            // becomes 1.2345 and then "1.23W".
            BigDecimal(amount / TEN_THOUSAND).setScale(2, RoundingMode.HALF_UP).toString() + "W"
        } else {
            // Smaller amounts keep two decimals, e.g. 9999.5 becomes "9999.50".
            DecimalFormat("0.00").format(amount)
        }
    }
}
