/*
 * Fills a coupon card from a CouponEntity: amount, threshold, name, store, scope and validity
 * dates. It then styles the card by couponType and switches the action label, stamp image and
 * click handler by couponStatus. All child views come from the c_coupon layout, which
 * onFinishInflate adds, so setData only works after inflation. Inside setData the order matters:
 * setGeneralStyle sets the per-type background and icon first, and the status branch may then
 * override them. customCallback runs last so subclasses can adjust the finished result.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.DateUtils
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.utils.toRealBoolean
import unnamed.toResourceString
import unnamed.toColor
import unnamed.dpToOriginalPx
import unnamed.toLongIgnoreException
import unnamed.orEmpty

/**
 * Open so subclasses can override customCallback. The children are added in onFinishInflate, which
 * Android calls only when this view is inflated from XML, so a card built purely in code would
 * have no children to bind.
 */
open class CouponLayout @JvmOverloads constructor(ctx: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(ctx, attr, defStyleAttr) {

    /**
     * Each call rebinds every field and first resets the checkbox, stamp and action visibility, so
     * a reused view does not keep the previous coupon's state. A couponStatus matching none of the
     * branches leaves the action and stamp hidden.
     */
    fun setData(couponEntity: CouponEntity, getCouponCb: ((CouponEntity) -> Unit)? = null, goUseCb: ((CouponEntity) -> Unit)? = null) {
        couponEntity.run {
            val valueText = ResourceUtil.getString(R.string.rmb_sign, value.orEmpty())
            val text = SpannableStringBuilder(valueText).also {
                // The span covers only index 0 to 1, the first character of the formatted amount,
                // and sets it to 13dp converted to pixels. The remaining characters keep the
                // TextView's own size.
                it.setSpan(AbsoluteSizeSpan(13f.dpToOriginalPx().toInt()), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.tv_coupon_value).text = text

            findViewById<TextView>(R.id.tv_coupon_threshold).text = ResourceUtil.getString(R.string.up_to_available, threshold.orEmpty())

            findViewById<TextView>(R.id.tv_type_name).text = realDisplayName.orEmpty()

            // Only STORE coupons show a store name. The else branch writes an empty string so a
            // reused view does not show a stale name.
            if (couponType == "STORE") {
                findViewById<TextView>(R.id.tv_store).text = storeName.orEmpty()
            } else {
                findViewById<TextView>(R.id.tv_store).text = ""
            }

            // When noLimit is true, PLATFORM coupons get the all-scope text and every other type
            // gets the all-store text. When it is false, the partial-scope text is used whatever
            // the type.
            findViewById<TextView>(R.id.tv_range).text = if (noLimit.toRealBoolean()) {
                if (couponType == "PLATFORM") {
                    R.string.coupon_scope_all.toResourceString()
                } else {
                    R.string.coupon_scope_all_store.toResourceString()
                }
            } else {
                R.string.coupon_scope_partial.toResourceString()
            }

            // An explicit date range needs both timestamps. With startTime set but endTime null,
            // the code falls through to validDays, and the date row is hidden when that is blank
            // too.
            if (startTime != null && endTime != null) {
                findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_date).text = "${DateUtils.toYMDDateWidthDot(startTime.toLongIgnoreException())}-${DateUtils.toYMDDateWidthDot(endTime.toLongIgnoreException())}"
            } else {
                if (validDays.orEmpty().isBlank()) {
                    findViewById<TextView>(R.id.tv_date).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_date).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_date).text = R.string.valid_in_days.toResourceString(validDays.orEmpty())
                }
            }
            // Runs before the status branch so the invalid states can replace the per-type
            // background with the invalid one.
            setGeneralStyle(couponEntity)

            // Resets the name colour. Each status branch then sets its own colour through
            // setValidTextColor or setInvalidTextColor.
            findViewById<TextView>(R.id.tv_type_name).setTextColor(R.color.tc1.toColor())

            // Default state before the status branch: checkbox, stamp and action hidden, and stamp
            // alpha set back to fully opaque.
            findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_got).alpha = 1.0f
            findViewById<ImageView>(R.id.iv_got).visibility = View.GONE
            findViewById<TextView>(R.id.tv_action).visibility = View.GONE
            when(couponStatus) {
                "AVAILABLE" -> {
                    // The whole card is clickable here. A null getCouponCb makes the click do
                    // nothing.
                    setValidTextColor(couponEntity)
                    findViewById<ImageView>(R.id.iv_got).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_action).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_action).text = R.string.get_it_now.toResourceString()
                    setOnClickListener { getCouponCb?.invoke(couponEntity) }
                }
                "OWNED", "NOT_START" -> {
                    // OWNED and NOT_START share the same use-now label and goUseCb handler.
                    setValidTextColor(this)
                    findViewById<ImageView>(R.id.iv_got).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_action).text = R.string.use_it_now.toResourceString()
                    findViewById<TextView>(R.id.tv_action).visibility = View.VISIBLE
                    setOnClickListener { goUseCb?.invoke(couponEntity) }
                }
                "USED" -> {
                    // The stamp image replaces the per-type icon chosen in setGeneralStyle, and
                    // the click listener is cleared.
                    setInvalidTextColor(couponEntity)
                    findViewById<TextView>(R.id.tv_action).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_got).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_got).setImageResource(R.drawable.ic_coupon_used)
                    findViewById<LinearLayout>(R.id.l_coupon).setBackgroundResource(R.drawable.bg_invalid_coupon)
                    setOnClickListener(null)
                }
                "EXPIRED" -> {
                    setInvalidTextColor(couponEntity)
                    findViewById<TextView>(R.id.tv_action).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_got).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_got).setImageResource(R.drawable.ic_coupon_expired)
                    findViewById<LinearLayout>(R.id.l_coupon).setBackgroundResource(R.drawable.bg_invalid_coupon)
                    setOnClickListener(null)
                }
                "OUT_OF_STOCK" -> {
                    // Unlike USED and EXPIRED, the action text stays visible here but is
                    // recoloured to tc4, overriding the colour from setGeneralStyle.
                    setInvalidTextColor(couponEntity)
                    findViewById<TextView>(R.id.tv_action).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_got).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_action).setTextColor(R.color.tc4.toColor())
                    findViewById<TextView>(R.id.tv_action).text = R.string.coupon_out_of_stock.toResourceString()
                    findViewById<LinearLayout>(R.id.l_coupon).setBackgroundResource(R.drawable.bg_invalid_coupon)
                    setOnClickListener(null)
                }
            }

            // Called after all base binding, so anything a subclass changes here wins over the
            // defaults above.
            customCallback(couponEntity, getCouponCb, goUseCb)
        }
    }

    /**
     * Empty by default. It receives the same callbacks that setData was given.
     */
    open fun customCallback(couponEntity: CouponEntity, getCouponCb: ((CouponEntity) -> Unit)?, goUseCb: ((CouponEntity) -> Unit)?) {
        // for sub class to use.
    }

    /**
     * Also sets the coloured type flag, so the flag follows the card's validity.
     */
    fun setValidTextColor(couponEntity: CouponEntity) {
        findViewById<TextView>(R.id.tv_store_name).setTextColor(R.color.tc1.toColor())
        findViewById<TextView>(R.id.tv_type_name).setTextColor(R.color.tc1.toColor())
        findViewById<TextView>(R.id.tv_range).setTextColor(R.color.sjj_gray_20.toColor())
        findViewById<TextView>(R.id.tv_date).setTextColor(R.color.sjj_gray_20.toColor())
        setValidFlag(couponEntity)
    }

    /**
     * Any type other than PLATFORM, including a null type, gets the shop icon.
     */
    fun setValidFlag(couponEntity: CouponEntity) {
        if (couponEntity.couponType == "PLATFORM") {
            findViewById<ImageView>(R.id.tv_coupon_type).setImageResource(R.drawable.ic_coupon_platform)
        } else {
            findViewById<ImageView>(R.id.tv_coupon_type).setImageResource(R.drawable.ic_coupon_shop)
        }
    }

    /**
     * Gray counterpart of setValidTextColor, also switching the flag to its gray icon.
     */
    private fun setInvalidTextColor(entity: CouponEntity) {
        findViewById<TextView>(R.id.tv_store_name).setTextColor(R.color.tc3.toColor())
        findViewById<TextView>(R.id.tv_type_name).setTextColor(R.color.tc3.toColor())
        findViewById<TextView>(R.id.tv_range).setTextColor(R.color.tc4.toColor())
        findViewById<TextView>(R.id.tv_date).setTextColor(R.color.tc4.toColor())
        setInvalidFlag(entity)
    }

    fun setInvalidFlag(couponEntity: CouponEntity) {
        if (couponEntity.couponType == "PLATFORM") {
            findViewById<ImageView>(R.id.tv_coupon_type).setImageResource(R.drawable.ic_coupon_platform_gray)
        } else {
            findViewById<ImageView>(R.id.tv_coupon_type).setImageResource(R.drawable.ic_coupon_shop_gray)
        }
    }

    /**
     * Each val is assigned in both branches, so all four are always set before use. Any
     * non-PLATFORM type takes the shop styling.
     */
    fun setGeneralStyle(couponEntity: CouponEntity) {
        val backgroundResId: Int
        val assignedColor: Int
        val couponIcon: Int
        val checkBoxStyle: Int
        when (couponEntity.couponType) {
            "PLATFORM" -> {
                backgroundResId = R.drawable.bg_platform_coupon_selector
                assignedColor = R.color.ac2.toColor()
                couponIcon = R.drawable.ic_platform_coupon_got
                checkBoxStyle = R.drawable.checkbox_golden_selector
            }
            else -> {
                backgroundResId = R.drawable.bg_shop_coupon_selector
                assignedColor = R.color.mc1.toColor()
                couponIcon = R.drawable.ic_shop_coupon_got
                checkBoxStyle = R.drawable.checkbox_selector
            }
        }
        findViewById<LinearLayout>(R.id.l_coupon).setBackgroundResource(backgroundResId)
        findViewById<TextView>(R.id.tv_action).setTextColor(assignedColor)
        findViewById<ImageView>(R.id.iv_got).setImageResource(couponIcon)
        findViewById<CheckBox>(R.id.cb_select).setButtonDrawable(checkBoxStyle)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Adds the c_coupon children to this layout after super.onFinishInflate, which must happen
        // before any setData call looks them up.
        View.inflate(context, R.layout.c_coupon, this);
    }

}
