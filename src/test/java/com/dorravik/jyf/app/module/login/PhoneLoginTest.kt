package com.dorravik.jyf.app.module.login

import android.app.Activity
import android.view.View
import android.widget.EditText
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
import server.strings

/** Taps the view [id] of the page and runs what it posts. */
fun Activity.click(id: Int) {
    // Runs what the tap posted, so the next assertion sees the outcome.
    findViewById<View>(id).performClick()
    idle()
}

/**
 * Only sets the text. Nothing is posted, so no idle is needed before the next tap.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {

    @get:Rule
    val backend = ShopBackend(signedIn = false)

    // A bare page that the Router opens screens from; each opened screen is taken up with
    // next(from).
    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    // Sending the code makes the backend hold one for this phone under verifyCodes. A phone too
    // short to send to gets a toast instead.
    private fun phoneLogin(phone: String): Activity {
        Router.openPhoneLogin(from)
        return next(from).apply {
            type(R.id.et_phone, phone)
            click(R.id.tv_send_code)
        }
    }

    @Test
    fun aNewPhoneSignsUpWithAnInviteCodeAndWeChatAndReachesHome() {
        // A number that belongs to no member, so login leads to the invite code page and not home.
        val phone = "13900002002"
        val login = phoneLogin(phone)
        // The code is read from the backend store, as the user would read it from the text
        // message.
        login.type(R.id.et_verify_code, backend.server.store.verifyCodes.getValue(phone))
        login.click(R.id.btn_login)

        val invite = next(login)
        assertTrue(invite is PhoneInviteCodeActivity)
        assertEquals(phone, invite.findViewById<TextView>(R.id.tv_phone).text.toString())
        // Binding before an invite code is typed only asks for one.
        invite.click(R.id.btn_bind_wechat)
        assertEquals(invite.getString(R.string.input_invite_code), ShadowToast.getTextOfLatestToast())
        invite.type(R.id.et_invite_code, "JYF5T7W")
        invite.click(R.id.btn_bind_wechat)
        // No WeChat app under the host: the page stops there, and WeChat's answer is handed to it as the event bus would.
        assertEquals(invite.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast())
        (invite as PhoneInviteCodeActivity).onWxAuthResp(WXAuthResp("auth-1"))
        idle()

        assertTrue(next(invite) is HomeActivity)
        // The new member gets the next id, and it is the single entry in the members list.
        assertEquals("M1002", LoginManager.getLoggedInMemberId())
        val member = backend.server.store.list("members").single()
        assertEquals(phone, member.getAsJsonObject("member").str("mobile"))
        // The invite code used is spent, and only JYF8K2P stays unused.
        assertEquals(listOf("JYF8K2P"), backend.server.store.user.getAsJsonObject("invitationCodes").strings("unusedList"))
    }

    @Test
    fun aWrongPhoneCodeOrInviteCodeIsRefusedOnItsPage() {
        // Seven digits are refused on the page, before any code is sent.
        val login = phoneLogin("1380000")
        assertEquals(login.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_phone, "13800001001")
        login.click(R.id.tv_send_code)
        // Logging in with the code field empty is stopped on the page.
        login.click(R.id.btn_login)
        assertEquals(login.getString(R.string.input_verify_code), ShadowToast.getTextOfLatestToast())
        login.type(R.id.et_verify_code, "000000")
        login.click(R.id.btn_login)
        // The server refuses a wrong code with this message, and the login page stays.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)

        // The invite code is only checked by the server once WeChat answers. Opening the page with
        // a bad one is allowed.
        Router.openPhoneInviteCode(from, "13900002002", "NOPE")
        val invite = next(from) as PhoneInviteCodeActivity
        invite.onWxAuthResp(WXAuthResp("auth-2"))
        idle()
        assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast())
        // A refused invite code leaves no member behind.
        assertTrue(backend.server.store.list("members").isEmpty())
        assertNull(shadowOf(invite).nextStartedActivity)
    }
}
