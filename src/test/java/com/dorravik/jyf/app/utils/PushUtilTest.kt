package com.dorravik.jyf.app.utils

import android.app.Activity
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.login.WechatLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushUtilTest {

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun signIn() = LoginManager.setLoginResult(LoginResult("tok-1", MemberInfo("m-1", userType = "C")), fromLoginModule = false)

    @Test
    fun aLinkOpenedSignedOutWaitsForSignInAndThenOpensItsTab() {
        LoginManager.clearLoginResult()
        // Signed out, the link is still accepted (true), but sign-in opens first. The link waits
        // in tokenExpireDeepLink.
        assertTrue(PushUtil.gotoHandleToken(from, "jyf://app/main?tab=cart"))
        assertEquals(WechatLoginActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)

        signIn()
        // loginSuccess replays the held link and clears it. The tab query "cart" becomes the
        // shopping_cart tab.
        PushUtil.loginSuccess(from)

        val home = shadowOf(from).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(HomeActivity.TABS.shopping_cart.name, home.getStringExtra("tab"))
        assertNull(PushUtil.tokenExpireDeepLink)
    }

    @Test
    fun aBlankLinkIsRefusedAndAnUnknownTabFallsBackToTheIndex() {
        signIn()
        // A blank link returns false and starts nothing.
        assertFalse(PushUtil.gotoHandleToken(from, " "))
        assertNull(shadowOf(from).nextStartedActivity)

        // A tab name that matches no tab opens home on the index tab.
        PushUtil.goto(from, "jyf://app/main?tab=nowhere")
        assertEquals(HomeActivity.TABS.index.name, shadowOf(from).nextStartedActivity.getStringExtra("tab"))
    }
}
