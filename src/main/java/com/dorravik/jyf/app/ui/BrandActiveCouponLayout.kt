/*
 * Adapts the base coupon layout for brand-activity coupons by choosing its views from
 * couponStatus. For "NOT_START" or "OWNED" it shows the got marker and a "get it now" action,
 * sends a click on the whole layout to getCouponCb and a click on the add-on status text to
 * goUseCb. Any other status only hides the add-on status text.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.getString
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import kotlinx.android.synthetic.main.c_coupon.view.*
import unnamed.dpToPx

open class BrandActiveCouponLayout @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CouponLayout(ctx, attr, defStyleAttr) {

    override fun customCallback(
        couponEntity: CouponEntity,
        getCouponCb: ((CouponEntity) -> Unit)?,
        goUseCb: ((CouponEntity) -> Unit)?
    ) {
        // One em wide, so the action label wraps to about one character per line.
        tv_action.setEms(1)
        when (couponEntity.couponStatus) {
            "NOT_START", "OWNED" -> {
                iv_got.visibility = View.VISIBLE
                tv_action.visibility = View.VISIBLE
                tv_action.text = getString(R.string.get_it_now)
                // The listener is set on the whole layout, not on tv_action, so a tap anywhere on
                // the coupon claims it.
                setOnClickListener {
                    getCouponCb?.invoke(couponEntity)
                }
                tv_addon_status.visibility = View.VISIBLE
                tv_addon_status.text = getString(R.string.check_available_activities)
                tv_addon_status.compoundDrawablePadding = 3.dpToPx()
                tv_addon_status.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_small,
                    0
                )
                // This click is separate from the layout-wide claim listener and calls goUseCb
                // instead.
                tv_addon_status.setOnClickListener {
                    goUseCb?.invoke(couponEntity)
                }
            }
            else -> {
                // This branch does not touch iv_got or tv_action.
                tv_addon_status.visibility = View.GONE
            }
        }
    }
}
