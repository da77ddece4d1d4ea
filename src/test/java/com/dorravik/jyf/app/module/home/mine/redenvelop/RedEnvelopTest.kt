package com.dorravik.jyf.app.module.home.mine.redenvelop

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_red_envelop.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.json

@RunWith(RobolectricTestRunner::class)
class RedEnvelopTest {
    @get:Rule val backend = ShopBackend()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun rows(page: Fragment): List<RecyclerView> = views(page.requireView()).filterIsInstance<RecyclerView>()

    private fun texts(list: View, id: Int) = views(list).filter { it.id == id }.map { (it as TextView).text.toString() }

    @Test
    fun redEnvelopesShowTheirTotalsListsAndDetails() {
        // one that is used up (seed), one in use (seed), one that expires tomorrow
        backend.server.store.user.getAsJsonArray("funds").add(json("accountNo" to "F1003", "accountType" to "1100", "accountName" to "限时红包",
            "rechargeAmount" to "8.00", "availableBalance" to "8.00", "endsInHours" to 24))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openFund(from, 0)
        val page = next(from) as RedEnvelopListActivity

        assertEquals("¥38.00", page.tv_red_envelop.text.toString())
        assertEquals("¥8.00", page.tv_expire_amount.text.toString())
        val lists = page.supportFragmentManager.fragments.filterIsInstance<RedEnvelopFragment>().associateBy { it.mStatus }
        assertEquals(listOf("红包", "限时红包"), texts(rows(lists["ENABLED"]!!).first(), R.id.tv_title))
        assertEquals(listOf("新人红包"), texts(rows(lists["DISABLED"]!!).first(), R.id.tv_title))

        // the soon-expiring ones, then an account's details
        page.tv_check_detail.performClick()
        val soon = (next(page) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container)!!
        assertEquals(listOf("限时红包"), texts(rows(soon).first(), R.id.tv_title))
        rows(lists["ENABLED"]!!).first().getChildAt(0).performClick()
        val detail = (next(page) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container)!!
        assertEquals(listOf("下单抵扣", "活动红包"), texts(rows(detail).first(), R.id.tv_type_name))
    }
}
