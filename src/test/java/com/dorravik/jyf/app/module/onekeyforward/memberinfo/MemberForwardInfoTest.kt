package com.dorravik.jyf.app.module.onekeyforward.memberinfo

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.dorravik.camera.chooseFromAlbum
import com.dorravik.camera.devicePhotos
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MemberForwardInfoTest {
    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun theContactCardIsEditedAndSavedOnTheServer() {
        Router.openShareContact(from)
        val page = next(from) as MemberForwardInfoActivity
        val nick = page.findViewById<EditText>(R.id.et_input_nickname)
        val phone = page.findViewById<EditText>(R.id.et_input_phone)
        val save = page.findViewById<Button>(R.id.save_contact_info)
        assertEquals("小林", nick.text.toString())
        assertEquals("13800001001", phone.text.toString())
        assertFalse(save.isEnabled)
        // the save button sits below the contact card and its QR code box, not over them
        assertTrue(save.top >= (page.findViewById<View>(R.id.rl_qr_code).parent as View).bottom)

        nick.setText("林店长")
        phone.setText("1390000")
        assertTrue(save.isEnabled)
        save.performClick()
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast())

        phone.setText("13900002002")
        save.performClick()
        idle()
        val saved = backend.server.store.user.getAsJsonObject("forwardInfo")
        assertEquals("林店长", saved.str("nick"))
        assertEquals("13900002002", saved.str("phone"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("林店长", (shadowOf(page).resultIntent.getSerializableExtra(MemberForwardInfoActivity.DATA_FORWARD) as ForwardInfo).nick)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aSaveRefusedForWantOfAnAvatarKeepsTheEditsToConfirm() {
        backend.server.store.user.getAsJsonObject("forwardInfo").remove("avatar")
        Router.openShareContact(from)
        val page = next(from) as MemberForwardInfoActivity
        page.findViewById<EditText>(R.id.et_input_nickname).setText("林店长")
        page.findViewById<Button>(R.id.save_contact_info).performClick()
        assertEquals(page.getString(R.string.error_avatar_empty), ShadowToast.getTextOfLatestToast())

        page.onBackPressed()
        assertFalse(page.isFinishing)
    }

    @Test
    fun anAvatarFromTheAlbumOpensOnTheCropPage() {
        devicePhotos(from, 1)
        Router.openShareContact(from)
        val page = next(from)
        chooseFromAlbum(page, R.id.rl_avatar_wrap, 1)
        // the crop page shows the picked 400x300 picture, which it decodes from the picture's file
        val shown = (next(page).findViewById<ImageView>(R.id.crop_image_view).drawable as BitmapDrawable).bitmap
        assertEquals(4.0 / 3, shown.width.toDouble() / shown.height, 0.01)
    }
}
