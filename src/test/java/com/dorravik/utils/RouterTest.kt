package com.dorravik.utils

import android.app.Activity
import android.os.Looper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.module.home.mine.order.track.LogisticActivity
import com.dorravik.jyf.app.module.home.mine.redenvelop.detail.RedEnvelopAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun pageCodePageOpensInCommonActivityWithItsExtrasBound() {
        // This page is a fragment hosted in CommonActivity, and the page_code extra selects it.
        Router.openFundDetail(from, "F1001")

        val intent = shadowOf(from).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, intent.component!!.className)
        assertEquals(151, intent.getIntExtra("page_code", 0))
        val host = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        // Drains the looper so the fragment transaction commits before fl_container is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val page = host.supportFragmentManager.findFragmentById(R.id.fl_container) as RedEnvelopAccountActivity
        assertEquals("F1001", page.accountNo)
    }

    @Test
    fun activityPageOpensItselfWithItsExtrasBound() {
        Router.openLogistic(from, "SF1234567")

        val intent = shadowOf(from).nextStartedActivity
        assertEquals(LogisticActivity::class.java.name, intent.component!!.className)
        // create() alone is enough, because the extras are bound to the page's fields by then.
        val page = Robolectric.buildActivity(LogisticActivity::class.java, intent).create().get()
        assertEquals("SF1234567", page.mLogisticNo)
    }
}
