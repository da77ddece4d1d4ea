/*
 * Account settings screen that shows the member's profile and lets the user change stored
 * preferences, clear the image cache and sign out. AccountSettingPresenter is created first in
 * initPage: it loads the user info and returns it through showAccountInfo, and it performs the
 * sign-out, which finishes in signOutSuccess. Switch states are saved in SharedPrefHelper under
 * "order_mark" and "cut_off_notify", and in FileCache under "ispushopen". The cache size comes
 * from the external image directory and Glide's disk cache, zipped through CacheSizeSummer and
 * CacheSizeFormatter. Clearing runs CacheDeleter and then measures the size again.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithError
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.XingeController
import com.dorravik.utils.Router
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.a_account_setting.*
import java.io.File

class AccountSettingActivity : BaseAppActivity(), IAccountSettingView {

    /**
     * Null until the presenter calls showAccountInfo. If it is already set when initPage runs, no
     * fetch is made. The order-mark listener reads the member number from it.
     */
    var mUserInfo: UserInfo? = null
    /**
     * Assigned at the start of initPage, before any listener or fetch can use it.
     */
    private lateinit var mAccountSettingPresenter: AccountSettingPresenter

    companion object {
        /**
         * External image cache directory. The size check counts it, and it is the file passed to
         * CacheDeleter. It is computed once, when the class loads.
         */
        private val cachePath = File(Environment.getExternalStorageDirectory().toString()
                + File.separator + Config.EXTERNAL_DIRECTORY_CACHE_IMAGE)

        /**
         * Counted in the cache size, but never deleted by path; CacheDeleter empties it through
         * Glide's clearDiskCache. Foundation's app context must exist when this class loads.
         */
        private val glideCachePath = File(Foundation.getAppContext().cacheDir, "image_manager_disk_cache")

    }

    override fun getLayoutId(): Int {
        return R.layout.a_account_setting
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.account_setting)
    }


    override fun initPage(savedInstanceState: Bundle?) {
        mAccountSettingPresenter = AccountSettingPresenter(this)

        if (mUserInfo == null) {
            mAccountSettingPresenter.getUserInfo()
        } else {
            showUserInfo(mUserInfo!!)
        }


        // C users always see this switch off, whatever is stored; other users default to on. The
        // listener is attached later, so setting the restored state here records no event and
        // writes nothing.
        var isOrderMarkEnable = if (LoginManager.isCUser()) false else SharedPrefHelper.getInstance().getBooleanValue("order_mark", true)

        sb_order_mark.setChecked(isOrderMarkEnable)


        // The stored default follows the system notification permission, but the switch shows on
        // only when both are true. Example: stored true with notifications disabled shows off.
        val isNotificationEnabled = ActivityUtils.isNotificationEnabled(this)
        var isCutOffNotifyEnable = if (LoginManager.isCUser()) false else SharedPrefHelper.getInstance().getBooleanValue("cut_off_notify",
                isNotificationEnabled)
        sb_cut_off_notify.setChecked(isCutOffNotifyEnable && isNotificationEnabled)
        sb_cut_off_notify.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on without system permission opens a dialog. Cancel sets it
                // back off, which re-enters this listener with false. "To open" goes to system
                // settings while the stored value stays true.
                if (!ActivityUtils.isNotificationEnabled(this@AccountSettingActivity)) {
                    GxmDialog(this@AccountSettingActivity, this)
                            .message(R.string.cut_off_notify_need_permission)
                            .negativeButton(R.string.cancel) {
                                sb_cut_off_notify.setChecked(false)
                            }.positiveButton(R.string.to_open) {
                                ActivityUtils.openNotificationSettings(this@AccountSettingActivity)
                            }.showWithCheck()
                }
                StatController.onEvent("mine_order_cut_off_reminder_switch_click")
            }
            // Runs on every change, including the programmatic reset from the dialog's cancel
            // button.
            SharedPrefHelper.getInstance().setBooleanValue("cut_off_notify", isChecked)
        }

        nav_shipping_address.setOnClickListener {
            // The same source label is both the stat value and the argument passed to the address
            // management page.
            StatController.onEventWithKeyValue("address_management_show", "source", viewDisplay.getResString(R.string.account_setting))
            Router.openAddressManage(this@AccountSettingActivity, viewDisplay.getResString(R.string.account_setting))
        }

        nav_forward_setting.setOnClickListener {
            Router.openShareSetting(this@AccountSettingActivity)
            StatController.onEvent("mine_default_forwarding_settings_click")
        }
        // Hidden for the IS_BZB channel and for C users. The click listener below is still
        // attached but cannot be reached while the row is GONE.
        if (ChannelManager.IS_BZB || LoginManager.isCUser()) {
            nav_follow_notice_setting.visibility = View.GONE
        }
        nav_follow_notice_setting.setOnClickListener {
            Router.openFollowNoticeSetting(this@AccountSettingActivity)
        }
        nav_default_ship_type.setOnClickListener {
            Router.openDefaultShippingTypeSetting(this@AccountSettingActivity)
        }

        sb_order_mark.setOnCheckedChangeListener { _, isChecked ->

            StatController.onEventWithKeyValue("setting_order_confirm_set", "member_id", mUserInfo?.member?.memberNo)
            SharedPrefHelper.getInstance().setBooleanValue("order_mark", isChecked)

            if (isChecked) {
                StatController.onEvent("mine_remark_switch_click")
            }
        }

        nav_about_us.setOnClickListener {
            Router.openAbout(this@AccountSettingActivity)
        }

        nav_register_agreement.setOnClickListener {
            Router.openWeb(this@AccountSettingActivity, "https://docs.example/register-agreement.html", ResourceUtil.getString(R.string.register_agreement_title))
        }
        nav_privacy_agreement.setOnClickListener {
            Router.openWeb(this@AccountSettingActivity, "https://docs.example/agreement%2Fagreement.html", ResourceUtil.getString(R.string.service_agreement))
        }
        nav_deregister.setOnClickListener {
            startActivity(Intent(this@AccountSettingActivity, DeregisterActivity::class.java))
        }

        btn_login_out.setOnClickListener {
            GxmDialog(this@AccountSettingActivity, this@AccountSettingActivity)
                    .message(R.string.sign_out_confirm)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.confirm) {
                        // The device token is unbound before signOut is sent with the current
                        // token. Success comes back through signOutSuccess.
                        mAccountSettingPresenter.unbindDeviceToken()
                        mAccountSettingPresenter.signOut(Foundation.getAppContext().getToken())
                    }.showWithCheck()
        }
        // Measured once at start. The result decides whether the clean button is enabled.
        getCacheSize()
        btn_clean.setOnClickListener { clearCache() }


        // In a debug build driven by the monkey test tool, the sign-out button is hidden so random
        // input cannot end the session.
        if (Foundation.getAppContext().isDebug() && ActivityManager.isUserAMonkey()) {
            btn_login_out.visibility = View.GONE
        }
        // For C users nothing changes here, and the three rows keep the visibility the layout
        // gives them.
        showForClient(LoginManager.isCUser())

        settingPush()

    }

    /**
     * 推送开关
     */
    private fun settingPush() {
        Log.i("pushconfig", "settingPush:")
        var KEY_FILENAME = "ispushopen"
        // Defaults to true when the key is missing, and a null result is also treated as on.
        var isPushSetting = FileCache.getInstanceDelegate().get<Boolean>(KEY_FILENAME, true)
        if (isPushSetting != null) {
            sb_push_mark.setChecked(isPushSetting)
        } else {
            sb_push_mark.setChecked(true)
        }

        // Attached after the restore, so showing the saved state does not call enablePush again.
        // Each toggle shows an on or off toast, updates the push service and saves the new value.
        sb_push_mark.setOnCheckedChangeListener { p0, isChecked ->
            Log.i("pushconfig", "isChecked:" + isChecked)
            if (isChecked) {
                Toast.makeText(this@AccountSettingActivity, "推送已经打开", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@AccountSettingActivity, "推送已经关闭", Toast.LENGTH_SHORT).show()
            }
            XingeController.enablePush(isChecked)
            FileCache.getInstanceDelegate().put(KEY_FILENAME, isChecked)
        }
    }


    override fun signOutSuccess() {
        // Login data is cleared before the login page opens. NEW_TASK with CLEAR_TASK discards the
        // existing back stack, including this screen.
        LoginManager.clearLoginResult()
        Router.openWechatLogin(this@AccountSettingActivity, flag = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    override fun showAccountInfo(userInfo: UserInfo) {
        // Kept so later listeners, such as the order-mark stat, can read the member number.
        this.mUserInfo = userInfo

        showUserInfo(userInfo)


    }

    private fun showUserInfo(userInfo: UserInfo) {
        loadUrlInCircleWithError(iv_avatar, userInfo.member?.avatar, R.drawable.ic_default_avatar)
        nav_nick_name.setContentText(userInfo.member?.memberName)

        nav_buyer_no.setContentText(userInfo.member?.memberNo)

        // A null mobile passes null through. Otherwise the middle digits are masked by
        // hidePhoneMiddle.
        nav_bind_mobile.setContentText(userInfo.member?.mobile?.let {
            PhoneFormatter.hidePhoneMiddle(it)
        })

        nav_bind_wechat.setContentText(userInfo.member?.wechatNick)

    }

    private fun getCacheSize() {
        // Runs only once the SD permission is granted. zip waits for both single-item sources,
        // sums their sizes, then formats the total. The subscription is registered with
        // disposableManager.
        PermissionHelper.checkPermission(this, R.string.get_cache_size_need_sd_permission, {
            val zippedFlowable = Flowable.zip(Flowable.just(cachePath), Flowable.just(glideCachePath),
                    CacheSizeSummer).map(CacheSizeFormatter)
            disposableManager.addDisposable(zippedFlowable.async().autoLoading(viewDisplay).subscribe({
                // The formatted text is compared exactly. When it is "0.00MB", the size label is
                // hidden and cleaning is disabled.
                if ("0.00MB" == it) { // 无缓存可用
                    tv_cache_size.visibility = View.GONE
                    btn_clean.isEnabled = false
                } else {
                    btn_clean.isEnabled = true
                    tv_cache_size.visibility = View.VISIBLE
                    tv_cache_size.text = it
                }
            }, CacheSizeErrorHandler))
        }, disposableManager)
    }

    private fun clearCache() {
        PermissionHelper.checkPermission(this, R.string.clear_cache_need_sd_permission, {
            // Only the external directory is passed in; CacheDeleter clears Glide's cache itself.
            // On success a toast is shown and the size is measured again, so the label and button
            // refresh.
            val zippedFlowable = Flowable.just(cachePath).map(CacheDeleter)
            disposableManager.addDisposable(zippedFlowable.async().autoLoading(viewDisplay, viewDisplay.getResString(R.string.cleaning_please_wait)).subscribe({
                ToastHelper.showToast(R.string.clean_cache_success)
                getCacheSize()
            }, CacheDeleteErrorHandler))
        }, disposableManager)
    }

    private fun showForClient(isClient: Boolean) {
        // Reveals forwarding, order-mark and cut-off rows only for non-client accounts.
        if (!isClient) {
            nav_forward_setting.visibility = View.VISIBLE
            rl_order_mark.visibility = View.VISIBLE
            rl_cut_off_notify.visibility = View.VISIBLE
        }
    }
}
