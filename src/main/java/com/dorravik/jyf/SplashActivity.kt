package com.dorravik.jyf

import android.os.Bundle
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.service.UserConfigService
import com.dorravik.jyf.app.module.guide.GuideActivity
import com.dorravik.jyf.app.utils.AdHelper
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.tencent.android.tpush.TpnsActivity
import org.json.JSONObject

/**
 * The launch page: asks once for consent to the privacy policy, then opens the first-run guide, a tapped
 * notification's link, the sign-in page or home.
 */
class SplashActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_splash

    override fun getPageTitle(): String = getString(R.string.app_name)

    override fun initPage(savedInstanceState: Bundle?) {
        // Set only on agreement, so a user who declined sees the dialog again at the next launch.
        if (SharedPreHelper.instance.getBooleanValue(KEY_PRIVACY_DIALOG_HAS_SHOWN, false)) {
            goOn()
        } else {
            // Neither back nor an outside touch closes it; only the two buttons do.
            GxmDialog(this, this)
                .title(R.string.privacy_title)
                .message(R.string.privacy_content)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .negativeButton(R.string.privacy_disagree) { finish() }
                .positiveButton(R.string.privacy_agree) {
                    SharedPreHelper.instance.setBooleanValue(KEY_PRIVACY_DIALOG_HAS_SHOWN, true)
                    // Statistics start here on consent; later launches skip this dialog and this
                    // call.
                    StatController.init(applicationContext)
                    goOn()
                }
                .showWithCheck()
        }
    }

    private fun goOn() {
        AdHelper.fetchOpenScreenAdList(this)
        UserConfigService.enqueueWork()
        // The link of a tapped notification, which the push SDK hands to the launch page
        val deepLink = intent.getStringExtra(TpnsActivity.EXTRA_CUSTOM_CONTENT)?.let { JSONObject(it).optString("deepLink") }
        when {
            // Order matters: the guide comes before a notification link, and a link the handler
            // accepts comes before sign-in and home.
            !SharedPreHelper.instance.getBooleanValue(GuideActivity.KEY_GUIDE_SHOWN, false) -> Router.openGuide(this)
            // When gotoHandleToken returns false, the choice falls through to sign-in or home.
            !deepLink.isNullOrBlank() && PushUtil.gotoHandleToken(this, deepLink) -> Unit
            LoginManager.getLoginResult() == null -> Router.openWechatLogin(this)
            else -> Router.openHome(this)
        }
        // Finished in every branch, so Back never returns to the launch page.
        finish()
    }

    companion object {
        const val KEY_PRIVACY_DIALOG_HAS_SHOWN = "privacy_dialog_has_shown"
    }
}
