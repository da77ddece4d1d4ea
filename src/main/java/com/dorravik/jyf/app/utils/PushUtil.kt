/*
 * Routes push and deep links to app screens. gotoHandleToken first requires a login token; without
 * one, it parks the link in tokenExpireDeepLink and opens login. loginSuccess later replays the
 * parked link or falls back to the home screen. goto matches the link's last path segment and
 * picks a route depending on whether HomeActivity is on top, merely running, or absent. Links it
 * does not recognise go to AppRouterLink. Both link fields are singleton state shared across
 * calls.
 */
package com.dorravik.jyf.app.utils

import android.content.Context
import android.net.Uri
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.lifecycle.ActivityRecorder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.CommonBufferActivity
import com.dorravik.jyf.app.base.CommonTitleBgActivity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.router.AppRouterLink
import com.dorravik.utils.Router
import com.tencent.android.tpush.TpnsActivity

object PushUtil {

    // 未登录时暂存的跳转链接，登录成功后继续跳转
    var tokenExpireDeepLink: String? = null

    /**
     * Holds the last link routed while a token existed; it is written here and not read in this
     * object.
     */
    var loginPushDeepLink: String? = null

    /**
     * Returns false only for a blank link; true on the login path means the link was deferred, not
     * opened.
     */
    fun gotoHandleToken(context: Context, deepLink: String): Boolean {
        if (deepLink.isBlank()) {
            return false
        }

        if (LoginManager.getToken().isBlank()) {
            tokenExpireDeepLink = deepLink
            Router.openWechatLogin(context)
            return true
        }

        loginPushDeepLink = deepLink

        return goto(context, deepLink)
    }

    /**
     * isForceNewPage skips the on-top branches so a separate page opens even when HomeActivity is
     * visible. Named segments return true; other links return AppRouterLink.go's result.
     */
    fun goto(context: Context, deepLink: String, isForceNewPage: Boolean = false): Boolean {
        if (deepLink.isBlank()) return false
        val uri = Uri.parse(deepLink)

        if (AppRouterLink.isDeepLink(deepLink) && uri.lastPathSegment == "home") {
            // A link ending in home with ?tab=x&market_id=5 passes "x" and "5" on; absent query
            // parameters arrive as null.
            return if (isHomeActivityTop() && !isForceNewPage) {
                val tab = uri.getQueryParameter("tab")
                val module_id = uri.getQueryParameter("market_id")
                val classification_id = uri.getQueryParameter("classification_id")

                Router.openHome(context, tab, HomeActivity.TABS.index.name, module_id, classification_id)
                true
            } else if (isHomeActivityRunning()) {
                val tab = uri.getQueryParameter("tab")
                val module_id = uri.getQueryParameter("market_id")
                val classification_id = uri.getQueryParameter("classification_id")


                Router.openIndex(context, tab,true,module_id, classification_id)

                true
            } else {
                // Here HomeActivity is neither on top nor running, so the generic router decides
                // the result.
                AppRouterLink.go(context, deepLink)
            }
        }

        if (AppRouterLink.isDeepLink(deepLink) && uri.lastPathSegment == "mine") {
            if (isHomeActivityTop() && !isForceNewPage) {

                Router.openHome(context, tab = HomeActivity.TABS.mine.name)
            } else if (isHomeActivityRunning()) {

                Router.openMine(context, showBack = true, parentActivityClz = CommonTitleBgActivity::class.java)
            } else {
                // Home is opened first so the mine page sits above it when the app was not already
                // running.
                Router.openHome(context)
                Router.openMine(context, showBack = true, parentActivityClz = CommonTitleBgActivity::class.java)
            }

            return true
        }



        if (AppRouterLink.isDeepLink(deepLink) && uri.lastPathSegment == "cart") {
            if (isHomeActivityTop() && !isForceNewPage) {

                Router.openHome(context, tab = HomeActivity.TABS.shopping_cart.name)
            } else if (isHomeActivityRunning()) {

                Router.openShoppingCart(context, ResourceUtil.getString(R.string.index), parentActivityClz = CommonTitleBgActivity::class.java)
            } else {
                // When home is not running, the cart is shown as a home tab rather than as a
                // standalone page.
                Router.openHome(context, tab = HomeActivity.TABS.shopping_cart.name)
            }

            return true
        }

        if (AppRouterLink.isDeepLink(deepLink) && uri.lastPathSegment == "message_center") {

            Router.openHome(context, tab = HomeActivity.TABS.customer_service.name)
            return true
        }

        if (AppRouterLink.isDeepLink(deepLink) && uri.lastPathSegment == "main") {
            val tab = uri.getQueryParameter("tab")
            // tab=cart maps to shopping_cart; a missing or unrecognised tab falls back to index.
            Router.openHome(context, tab = getTab(tab ?: ""/*省去一步null判断*/).name)
            return true
        }
        // 兜底的跳转放到最后
        return if (isHomeActivityRunning()) {

            AppRouterLink.go(context, deepLink)
        } else {

            // Home is opened first when it is not running, so the routed screen lands on top of
            // it.
            Router.openHome(context)
            AppRouterLink.go(context, deepLink)
        }
    }

    private fun getTab(tab: String): HomeActivity.TABS = when (tab) {
        "messageCenter" -> HomeActivity.TABS.customer_service
        "cart" -> HomeActivity.TABS.shopping_cart
        "mine" -> HomeActivity.TABS.mine
        "home" -> HomeActivity.TABS.index
        else -> HomeActivity.TABS.index
    }

    private fun isHomeActivityTop():Boolean{
        // CommonBufferActivity and TpnsActivity are passed as exclusions to the top-of-stack
        // check.
        return ActivityRecorder.getInstance().isActivityInTopExclude(HomeActivity::class.java, listOf(CommonBufferActivity::class.java, TpnsActivity::class.java))
    }

    private fun isHomeActivityRunning(): Boolean {
        return ActivityRecorder.getInstance().isActivityRunning(HomeActivity::class.java)
    }


    /**
     * Call after login completes to resume a parked link or land on home.
     */
    fun loginSuccess(ctx: Context) {
        if (tokenExpireDeepLink != null) {
            val appRouter = gotoHandleToken(ctx, tokenExpireDeepLink!!)
            // False only when the parked link was blank, so home is opened instead.
            if (!appRouter) {
                Router.openHome(ctx)
            }
            // Cleared so that a later login goes straight to home.
            tokenExpireDeepLink = null
        } else {
            Router.openHome(ctx)
        }
    }
}
