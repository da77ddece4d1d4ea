/*
 * Extends the coupon layout by showing or hiding the store name for each bound coupon, based on
 * the coupon's store and display names.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity

open class MineCouponLayout @JvmOverloads constructor(ctx: Context, attr: AttributeSet? = null, defStyleAttr:Int = 0)
    : CouponLayout(ctx, attr, defStyleAttr) {

    override fun customCallback(couponEntity: CouponEntity, getCouponCb: ((CouponEntity) -> Unit)?, goUseCb: ((CouponEntity) -> Unit)?) {
        // the store name is shown only when there is no display name
        if (couponEntity.storeName.isNullOrBlank() || !couponEntity.displayName.isNullOrBlank()) {
            // The view is also hidden when storeName is null or blank, and its text is cleared as
            // well, so no earlier coupon's name stays in the view.
            findViewById<TextView>(R.id.tv_store_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_store_name).text = ""
        } else {
            findViewById<TextView>(R.id.tv_store_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_store_name).text = couponEntity.storeName
        }
    }
}
