package com.dorravik.jyf

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start in its host: launches SplashActivity against the backend stand-in and follows the
 * app's own flow (privacy consent, guide, sign-in by phone) to the home page, writing a screenshot of
 * each screen to target/screens/. README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    /**
     * Signed out, so the start goes through sign-in.
     */
    @get:Rule
    val backend = ShopBackend(signedIn = false)

    @Test
    fun theAppStartsAtSplashAndReachesHomeSignedIn() {
        var page: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the splash's posted work, so its consent dialog is showing before the screenshot
        // and the click.
        idle()
        screenshot(page, "01-splash")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        page = next(page)
        screenshot(page, "02-guide")
        page.findViewById<View>(R.id.btn_enter).performClick()

        page = next(page)
        screenshot(page, "03-wechat-login")
        page.findViewById<View>(R.id.tv_phone_login).performClick()

        page = next(page)
        val phone = "13800001001"
        page.findViewById<EditText>(R.id.et_phone).setText(phone)
        page.findViewById<View>(R.id.tv_send_code).performClick()
        idle()
        page.findViewById<EditText>(R.id.et_verify_code).setText(backend.server.store.verifyCodes.getValue(phone))
        screenshot(page, "04-phone-login")
        page.findViewById<View>(R.id.btn_login).performClick()

        page = next(page)
        assertTrue(page is HomeActivity)
        assertEquals("M1001", LoginManager.getLoggedInMemberId())
        screenshot(page, "05-home")
    }

    /**
     * A dialog's context may wrap its activity in one or more ContextWrappers; these are unwrapped
     * until an Activity or a plain context is left.
     */
    private fun activityOf(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) activityOf(context.baseContext) else context

    private fun screenshot(page: Activity, name: String) {
        val root = page.window.decorView
        // The page must be laid out: createBitmap throws on a width or height of 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The page's dialogs that are showing are drawn over it.
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context) === page }) {
            val view = dialog.window!!.decorView
            val canvas = Canvas(bitmap)
            // Centres the dialog's view over the page.
            canvas.translate(((root.width - view.width) / 2).toFloat(), ((root.height - view.height) / 2).toFloat())
            view.draw(canvas)
        }
        // Relative to the working directory the tests run in.
        val out = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
