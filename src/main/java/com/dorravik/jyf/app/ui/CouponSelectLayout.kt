/*
 * Shows a coupon in a selectable form. If the coupon was marked available, it shows a checkbox
 * that starts from the entity's checked flag and reports user changes through mCheckChangeCb.
 * Otherwise it uses an invalid background and turns selection off. customCallback reads
 * mIsAvailable when it runs, so setIsAvailable must be called before it if the branch is to
 * reflect the new value.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.utils.toRealBoolean

open class CouponSelectLayout @JvmOverloads constructor(
    ctx: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CouponLayout(ctx, attr, defStyleAttr) {

    private var mIsAvailable: Boolean = false

    /**
     * 勾选状态变化时回调，参数为当前是否勾选
     */
    private var mCheckChangeCb: ((Boolean) -> Unit)? = null

    fun setIsAvailable(isAvailable:Boolean) {
        mIsAvailable = isAvailable
    }

    fun setCheckChangeCb(checkChangeCb: ((Boolean) -> Unit)?) {
        mCheckChangeCb = checkChangeCb
    }


    override fun customCallback(
        couponEntity: CouponEntity,
        getCouponCb: ((CouponEntity) -> Unit)?,
        goUseCb: ((CouponEntity) -> Unit)?
    ) {
        setValidTextColor(couponEntity)
        // Both branches hide the action text and the "got" image, so neither shows in select mode.
        findViewById<TextView>(R.id.tv_action).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_got).visibility = View.GONE

        if (mIsAvailable){
            setGeneralStyle(couponEntity)

            findViewById<CheckBox>(R.id.cb_select).visibility = View.VISIBLE
            // The listener is cleared before isChecked is set from the entity, so restoring saved
            // state does not send a change to mCheckChangeCb or to a listener left from an earlier
            // binding.
            findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener(null)

            findViewById<LinearLayout>(R.id.l_coupon).isSelected = couponEntity.checkedFlag.toRealBoolean()
            findViewById<CheckBox>(R.id.cb_select).isChecked = couponEntity.checkedFlag.toRealBoolean()
            // The listener only updates the highlight and the callback; couponEntity.checkedFlag
            // is not written here.
            findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { _ , isChecked ->
                findViewById<LinearLayout>(R.id.l_coupon).isSelected = isChecked
                mCheckChangeCb?.invoke(isChecked)
            }

            // A tap anywhere on the layout toggles the checkbox, which then goes through the
            // listener above.
            setOnClickListener {
                findViewById<CheckBox>(R.id.cb_select).toggle()
            }

            setValidFlag(couponEntity)
        }else {
            findViewById<LinearLayout>(R.id.l_coupon).setBackgroundResource(R.drawable.bg_invalid_coupon)

            findViewById<CheckBox>(R.id.cb_select).visibility = View.GONE
            // Listeners are removed so a view that was bound as available cannot still be toggled
            // or send callbacks.
            findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener(null)
            setOnClickListener(null)

            setInvalidFlag(couponEntity)
        }
    }

}
