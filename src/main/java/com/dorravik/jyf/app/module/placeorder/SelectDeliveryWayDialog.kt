/*
 * Shows a dialog for choosing how an order ships: an immediate-shipping row and an
 * after-activity-end row, each shown only if a matching entry exists in the supplied list. Each
 * visible row starts with its radio checked according to that entry's isChecked flag. On confirm,
 * the chosen type is sent through Apollo on "SELECT_SHIPPING_TYPE" as a pair of the first entry's
 * activityId and the type string. Every confirm or close path that goes through the sure button
 * also logs a statistics event with the logged-in member id.
 */
package com.dorravik.jyf.app.module.placeorder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Button
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AvailableShippingType
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo

import me.shihao.library.XRadioGroup

class SelectDeliveryWayDialog(ctx: Context, private val availableShippingType: List<AvailableShippingType>?) : BaseDialog(ctx, R.style.Theme_Dialog) {

    init {
        //dialog没有标题
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The no-title feature must be requested before content is set, because Android rejects
        // requestFeature once content has been added.
        setContentView(R.layout.d_delivery_way)

        initWindow()
        // Logged once per dialog construction, not per show.
        StatController.onEvent("order_select_shipping_method_click")
        initView()
    }

    private fun initView() {
        this.findViewById<FrameLayout>(R.id.close_layout).setOnClickListener {
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_modify_default_setting).setOnClickListener {
            Router.openDefaultShippingTypeSetting(it.context)
            dismiss()
        }

        // 展示即时发货
        availableShippingType?.firstOrNull { it.shippingType == "FAST_SHIPPING" }?.let {
            // Seeds the radio from the server-provided entry, so a preselected type appears
            // checked when the dialog opens.
            findViewById<RadioButton>(R.id.rb_deliver_way_any_time).isChecked = it.isChecked
            findViewById<ConstraintLayout>(R.id.cl_shipping_fast).setOnClickListener {
                // Tapping anywhere on the row flips the radio, not just the radio itself.
                findViewById<RadioButton>(R.id.rb_deliver_way_any_time).toggle()
            }
            findViewById<ConstraintLayout>(R.id.cl_shipping_fast).visibility = View.VISIBLE
        }

        // 展示活动结束后发货
        availableShippingType?.firstOrNull { it.shippingType == "ACTIVITY_END_SHIPPING" }?.let {
            findViewById<RadioButton>(R.id.rb_deliver_way_once).isChecked = it.isChecked
            findViewById<ConstraintLayout>(R.id.cl_shipping_end).setOnClickListener {
                findViewById<RadioButton>(R.id.rb_deliver_way_once).toggle()
            }
            findViewById<ConstraintLayout>(R.id.cl_shipping_end).visibility = View.VISIBLE
        }
        // The divider depends only on the list having exactly two entries, not on which types they
        // are.
        if (availableShippingType?.size == 2) {
            findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            performSureClick()
        }
    }

    private fun performSureClick() {
        // With a null or empty list there is nothing to choose, so the dialog closes and logs
        // without emitting a selection.
        if (availableShippingType.isNullOrEmpty()) {
            dismiss()
            StatController.onEventWithKeyValue("place_order_change_shipping_type_click", "user_id", LoginManager.getLoggedInMemberId())
            return
        }
        // All entries are assumed to share one activity, so the first entry's id is used; a null
        // id falls back to an empty string.
        val activityId = availableShippingType.first().activityId?:""
        // If neither radio is checked, the result falls back to "ACTIVITY_END_SHIPPING".
        val shippingType = when (findViewById<XRadioGroup>(R.id.rg_shipping_type).checkedRadioButtonId) {
            R.id.rb_deliver_way_any_time -> "FAST_SHIPPING"
            R.id.rb_deliver_way_once -> "ACTIVITY_END_SHIPPING"
            else -> "ACTIVITY_END_SHIPPING"
        }
        // Emitted before dismiss, so listeners receive the choice while the dialog is still
        // showing.
        Apollo.emit("SELECT_SHIPPING_TYPE", activityId to shippingType)

        dismiss()
        StatController.onEventWithKeyValue("place_order_change_shipping_type_click", "user_id", LoginManager.getLoggedInMemberId())
    }

    override fun initDialog() {

    }


}
