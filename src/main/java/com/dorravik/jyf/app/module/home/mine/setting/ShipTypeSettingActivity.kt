/*
 * Lets the user choose a default shipping type from two selectable rows and stores it in shared
 * preferences under default_shipping_type. initPage first restores the saved choice, and then the
 * click listeners keep exactly one row checked. The Save action in the title bar maps the checked
 * row to its constant, writes it, shows a toast and finishes the activity.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import android.os.Bundle
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.a_ship_type_setting.*
import unnamed.toColor
import unnamed.toResourceString

class ShipTypeSettingActivity :BaseAppActivity(){

    companion object {
        private const val FAST_SHIPPING = "FAST_SHIPPING"
        private const val ACTIVITY_END_SHIPPING = "ACTIVITY_END_SHIPPING"
    }

    override fun getPageTitle(): String = R.string.default_ship_type.toResourceString()

    override fun initPage(bundle: Bundle?) {
        setRightTitleColor(R.color.mc1.toColor())
        setRightTitle(R.string.save){
            // Quick ship takes precedence if both rows are checked, and the blank result only
            // occurs when neither row is checked.
            val shipType = when{
                cl_quick_ship.isChecked() -> FAST_SHIPPING
                cl_cut_off_ship.isChecked() -> ACTIVITY_END_SHIPPING
                else -> ""
            }
            // With no selection, nothing is stored and the page stays open.
            if(shipType.isBlank()){
                ToastHelper.showToast(R.string.please_select_shipping_type)
            }else{
                SharedPrefHelper.getInstance().setStringValue("default_shipping_type",shipType)
                ToastHelper.showToast(R.string.save_success)
                ActivityUtils.finishActivity(this)
            }
        }
        //初始化发货方式列表
        val shipType = SharedPrefHelper.getInstance().getStringValue("default_shipping_type","")
        // Any stored value other than ACTIVITY_END_SHIPPING, including a missing one, checks the
        // quick-ship row.
        when(shipType){
            ACTIVITY_END_SHIPPING ->{
                cl_cut_off_ship.setChecked(true)
            }
            else ->{
                cl_quick_ship.setChecked(true)
            }
        }
        // Checking one row and clearing the other keeps a single choice, and the stat event
        // records which row was tapped.
        cl_quick_ship.setOnClickListener {
            cl_quick_ship.setChecked(true)
            cl_cut_off_ship.setChecked(false)
            StatController.onEvent("mine_default_shipping_flash_shipping_click")
        }
        cl_cut_off_ship.setOnClickListener {
            cl_cut_off_ship.setChecked(true)
            cl_quick_ship.setChecked(false)
            StatController.onEvent("mine_default_shipping_end_of_event_shipping_click")
        }
    }

    override fun getLayoutId(): Int = R.layout.a_ship_type_setting

}
