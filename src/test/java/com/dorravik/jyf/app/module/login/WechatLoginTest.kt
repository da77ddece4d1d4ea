package com.dorravik.jyf.app.module.login

import android.app.Activity
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.WXAuthResp
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class WechatLoginTest {

    @get:Rule
    val backend = ShopBackend(signedIn = false)

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** WeChat's answer, handed to the page as the event bus would: there is no WeChat app under the host. */
    private fun Activity.wechatAnswers(code: String?) {
        (this as WechatLoginActivity).onWxAuthResp(WXAuthResp(code))
        idle()
    }

    @Test
    fun aNewWeChatUserBindsAPhoneWithAnInviteCodeAndThenSignsInByWeChat() {
        Router.openWechatLogin(from)
        val login = next(from)
        login.click(R.id.btn_wechat_login)
        assertEquals(login.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast())
        // The backend names the WeChat user "wx-" plus the code, which the bind page then shows as
        // the nick name.
        login.wechatAnswers("auth-7")

        val bind = next(login)
        assertTrue(bind is WechatInviteCodeActivity)
        assertEquals("wx-auth-7", bind.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        val phone = "13900003003"
        bind.type(R.id.et_phone, phone)
        bind.click(R.id.tv_send_code)
        bind.type(R.id.et_verify_code, backend.server.store.verifyCodes.getValue(phone))
        // Binding without an invite code is stopped on the page.
        bind.click(R.id.btn_bind)
        assertEquals(bind.getString(R.string.input_invite_code), ShadowToast.getTextOfLatestToast())
        // A wrong invitation code leaves the verification code for the right one.
        bind.type(R.id.et_invite_code, "JYF0000")
        bind.click(R.id.btn_bind)
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast())
        bind.type(R.id.et_invite_code, "JYF8K2P")
        bind.click(R.id.btn_bind)

        assertTrue(next(bind) is HomeActivity)
        assertEquals("M1002", LoginManager.getLoggedInMemberId())
        // The new member carries the WeChat user as its channel user.
        assertEquals("wx-auth-7", backend.server.store.list("members").single().str("channelUserId"))

        // Signed out, the same WeChat user now signs in at once.
        LoginManager.clearLoginResult()
        Router.openWechatLogin(from)
        val again = next(from)
        // The same code again finds the member already bound, so no bind page comes before home.
        again.wechatAnswers("auth-7")
        assertTrue(next(again) is HomeActivity)
        assertEquals("M1002", LoginManager.getLoggedInMemberId())
    }

    @Test
    fun aRefusedWeChatAnswerOrBindIsShownOnItsPage() {
        Router.openWechatLogin(from)
        val login = next(from)
        // A refused answer is shown as a toast and opens no page.
        login.wechatAnswers(null)
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        // The phone of a member binds that member to the WeChat user.
        login.wechatAnswers("auth-8")
        val bind = next(login)
        bind.type(R.id.et_phone, "13800001001")
        bind.click(R.id.tv_send_code)
        // This is not the code sent, so the server refuses the bind.
        bind.type(R.id.et_verify_code, "111111")
        bind.type(R.id.et_invite_code, "JYF8K2P")
        bind.click(R.id.btn_bind)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        bind.type(R.id.et_verify_code, backend.server.store.verifyCodes.getValue("13800001001"))
        bind.click(R.id.btn_bind)
        // The existing member M1001 is signed in, and no new member is made.
        assertEquals("M1001", LoginManager.getLoggedInMemberId())
        assertEquals("wx-auth-8", backend.server.store.user.str("channelUserId"))
    }
}
