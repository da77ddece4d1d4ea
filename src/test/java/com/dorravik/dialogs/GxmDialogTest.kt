package com.dorravik.dialogs

import androidx.appcompat.app.AppCompatActivity
import com.dorravik.foundation.TestApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class GxmDialogTest {

    @Test
    fun dialogClosesItselfWhenItsOwnerIsDestroyed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        // The activity is also the second argument; destroying it must close the dialog.
        val dialog = GxmDialog(activity, activity).message(text = "msg").showWithCheck()
        assertTrue(dialog.isShowing)

        // The activity goes through pause and stop before destroy, as in a real close.
        controller.pause().stop().destroy()

        assertFalse(dialog.isShowing)
    }

    @Test
    fun dialogOfAFinishedActivityIsNotShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The activity is finishing before the dialog is asked to show, so showWithCheck must not
        // show it.
        activity.finish()

        val dialog = GxmDialog(activity, null).message(text = "msg").showWithCheck()

        assertFalse(dialog.isShowing)
    }
}
