/*
 * Lets the user choose which alert types (voice call, flash SMS, app push, or none) apply when
 * following, holding the picks in a list that mirrors the checked layouts. initPage fills that
 * list from the saved instance state or from the stored types, then initTypeUi hides inactive
 * types, drops them from the list and checks the remaining layouts. The click handlers keep NONE
 * exclusive with the other types. Save stores the list locally and exits. Save-and-apply goes
 * through the presenter, and the local save runs only when setFollowedNotifySuccess is called
 * back.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import android.os.Bundle
import android.view.View
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.follownotify.FollowNotifyType
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.a_follow_notice_setting.*
import java.io.Serializable
import unnamed.toResourceString

class FollowNoticeSettingActivity : BaseAppActivity(), IFollowNoticeSettingView {

    override fun getLayoutId(): Int = R.layout.a_follow_notice_setting

    override fun getPageTitle(): String = R.string.default_notice_type.toResourceString()

    companion object {

        private const val KEY_CURRENT_TYPES = "key_current_types"
    }

    /**
     * Selected types. After any user toggle, NONE is absent whenever another type is present, and
     * NONE is added when the list would otherwise become empty.
     */
    private val currentTypes = mutableListOf<FollowNotifyType>()
    /**
     * Holds only the layouts of active types, filled by initTypeUi. The no-ring click unchecks
     * every one of them, including no-ring itself, before re-checking it.
     */
    private val notifyTypeLayouts = mutableListOf<NotifyTypeLayout>()

    private val presenter by lazy(LazyThreadSafetyMode.NONE) { FollowNoticeSettingPresenter(this) }

    override fun initPage(savedInstanceState: Bundle?) {
        // On recreation the list written by onSaveInstanceState takes priority over the stored
        // types, so unsaved picks survive a configuration change.
        if (savedInstanceState != null) {
            currentTypes.addAll(savedInstanceState.getSerializable(KEY_CURRENT_TYPES) as MutableList<FollowNotifyType>)
        } else {
            currentTypes.addAll(FollowNotifyType.getSavedTypes())
        }

        // Must run after the list is filled, because it prunes inactive types from the list and
        // checks layouts by comparing names against it.
        initTypeUi()
        this.ntl_ivr.setOnClickListener {
            toggleNotifyType(FollowNotifyType.IVR, this.ntl_ivr)
        }
        this.ntl_flash_sms.setOnClickListener {
            toggleNotifyType(FollowNotifyType.FLASH_SMS, this.ntl_flash_sms)
        }
        this.ntl_app_push.setOnClickListener {
            // Checking push without notification permission: offer to open the system settings
            if (!this.ntl_app_push.isChecked() && !ActivityUtils.isNotificationEnabled(this)) {
                GxmDialog(this, this)
                    .message(R.string.app_push_notify_need_permission)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.to_open) {
                        ActivityUtils.openNotificationSetting(this)
                    }
                    .showWithCheck()
            }
            // This toggle runs whether or not the dialog is shown, so push becomes checked even
            // while notifications are still disabled.
            toggleNotifyType(FollowNotifyType.APP_PUSH, this.ntl_app_push)
        }
        // Selecting no-ring clears every other pick. Clicking it again while it is checked leaves
        // it checked, unlike the other layouts, which toggle.
        this.ntl_no_ring.setOnClickListener {
            notifyTypeLayouts.forEach {
                it.setChecked(false)
            }
            currentTypes.clear()
            this.ntl_no_ring.setChecked(true)
            currentTypes.add(FollowNotifyType.NONE)
        }
        this.btn_save_and_apply.setOnClickListener {
            // Nothing is stored locally here; saving waits for setFollowedNotifySuccess.
            presenter.setFollowedNotify(FollowNotifyType.getTypeNames(currentTypes))
        }
        this.btn_save.setOnClickListener {
            saveCurrentType()
            ToastHelper.toast(R.string.save_success)
            ActivityUtils.exit(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The cast relies on the list from mutableListOf being an ArrayList, which is
        // serializable.
        outState.putSerializable(KEY_CURRENT_TYPES, currentTypes as Serializable)

        super.onSaveInstanceState(outState)
    }

    /**
     * Example: with [IVR], unchecking IVR empties the list, so it becomes [NONE] and no-ring is
     * checked. With [NONE], checking FLASH_SMS gives [FLASH_SMS] and no-ring is unchecked.
     */
    private fun toggleNotifyType(notifyType: FollowNotifyType, notifyTypeLayout: NotifyTypeLayout) {
        if (notifyTypeLayout.isChecked()) {
            notifyTypeLayout.setChecked(false)

            currentTypes.remove(notifyType)
            if (currentTypes.isEmpty()) {
                this.ntl_no_ring.setChecked(true)
                currentTypes.add(FollowNotifyType.NONE)
            }
        } else {
            this.ntl_no_ring.setChecked(false)
            currentTypes.remove(FollowNotifyType.NONE)

            notifyTypeLayout.setChecked(true)
            currentTypes.add(notifyType)
        }
    }

    private fun initTypeUi() {
        // Called before the active flags, icons, titles and descriptions are read below.
        FollowNotifyType.updateResource()
        if (FollowNotifyType.IVR.active) {
            this.ntl_ivr.visibility = View.VISIBLE
            this.ntl_ivr.typeName = FollowNotifyType.IVR.name
            notifyTypeLayouts.add(this.ntl_ivr)
            this.ntl_ivr.setIconRes(FollowNotifyType.IVR.icon)
            this.ntl_ivr.setTitle(FollowNotifyType.IVR.title)
            this.ntl_ivr.setDesc(FollowNotifyType.IVR.des)
        } else {
            this.ntl_ivr.visibility = View.GONE
            // An inactive type is removed from the selection, so it is neither checked nor saved.
            // If every selected type is inactive, the list can end up empty.
            currentTypes.remove(FollowNotifyType.IVR)
        }
        if (FollowNotifyType.FLASH_SMS.active) {
            this.ntl_flash_sms.visibility = View.VISIBLE
            this.ntl_flash_sms.typeName = FollowNotifyType.FLASH_SMS.name
            notifyTypeLayouts.add(this.ntl_flash_sms)
            this.ntl_flash_sms.setIconRes(FollowNotifyType.FLASH_SMS.icon)
            this.ntl_flash_sms.setTitle(FollowNotifyType.FLASH_SMS.title)
            this.ntl_flash_sms.setDesc(FollowNotifyType.FLASH_SMS.des)
        } else {
            this.ntl_flash_sms.visibility = View.GONE
            currentTypes.remove(FollowNotifyType.FLASH_SMS)
        }
        if (FollowNotifyType.APP_PUSH.active) {
            this.ntl_app_push.visibility = View.VISIBLE
            this.ntl_app_push.typeName = FollowNotifyType.APP_PUSH.name
            notifyTypeLayouts.add(this.ntl_app_push)
            this.ntl_app_push.setIconRes(FollowNotifyType.APP_PUSH.icon)
            this.ntl_app_push.setTitle(FollowNotifyType.APP_PUSH.title)
            this.ntl_app_push.setDesc(FollowNotifyType.APP_PUSH.des)
        } else {
            this.ntl_app_push.visibility = View.GONE
            currentTypes.remove(FollowNotifyType.APP_PUSH)
        }
        if (FollowNotifyType.NONE.active) {
            this.ntl_no_ring.visibility = View.VISIBLE
            this.ntl_no_ring.typeName = FollowNotifyType.NONE.name
            notifyTypeLayouts.add(this.ntl_no_ring)
            this.ntl_no_ring.setIconRes(FollowNotifyType.NONE.icon)
            this.ntl_no_ring.setTitle(FollowNotifyType.NONE.title)
            this.ntl_no_ring.setDesc(FollowNotifyType.NONE.des)
        } else {
            this.ntl_no_ring.visibility = View.GONE
            currentTypes.remove(FollowNotifyType.NONE)
        }

        // Each layout's typeName was set to its enum name above, and checked state is matched
        // against the names derived from the list.
        val typeNames = FollowNotifyType.getTypeNames(currentTypes)
        notifyTypeLayouts.forEach {
            if (typeNames.contains(it.typeName)) {
                it.setChecked(true)
            }
        }
    }

    private fun saveCurrentType() {
        // The event parameter joins the list's elements with commas.
        StatController.onEventWithParams("setting_default_notify_type_save_click",
            mapOf("notify_type" to currentTypes.joinToString(",")))
        FollowNotifyType.saveTypes(currentTypes)
        reportSelectedTypes()
    }

    /**
     * Sends one event per selected type, so two selections produce two events.
     */
    private fun reportSelectedTypes() {
        currentTypes.forEach {
            when (it) {
                FollowNotifyType.NONE -> {
                    StatController.onEvent("mine_collection_only_without_active_alerts_click")
                }
                FollowNotifyType.IVR -> {
                    StatController.onEvent("mine_voice_call_alert_click")
                }
                FollowNotifyType.FLASH_SMS -> {
                    StatController.onEvent("mine_flash_alertclick")
                }
                FollowNotifyType.APP_PUSH -> {
                    StatController.onEvent("mine_app_message_notification_click")
                }
            }
        }
    }

    /**
     * Callback for a successful apply. It performs the same local save as the plain save button,
     * shows a different toast, then exits.
     */
    override fun setFollowedNotifySuccess() {
        saveCurrentType()
        ToastHelper.toast(R.string.save_and_apply_to_all_followed_success)
        ActivityUtils.exit(this)
    }
}
