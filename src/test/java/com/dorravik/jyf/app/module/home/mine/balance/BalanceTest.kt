package com.dorravik.jyf.app.module.home.mine.balance

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopCell
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopFragment
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopListActivity
import com.dorravik.jyf.app.module.home.mine.redenvelop.detail.RedEnvelopDetailCell
import com.dorravik.jyf.app.module.home.shoppingcart.frames
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalanceTest {
    @get:Rule
    val backend = ShopBackend()

    /**
     * JUnit makes a new test instance per test, so each test gets its own launcher activity.
     */
    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The cells of the first list in [view]. */
    private fun cells(view: View): List<Any> = if (view is RecyclerView) (view.adapter as ItemAdapter<*, *>).items
        else (0 until ((view as? ViewGroup)?.childCount ?: 0)).map { cells((view as ViewGroup).getChildAt(it)) }.firstOrNull { it.isNotEmpty() }.orEmpty()

    /**
     * Each page's content fragment sits in fl_container. !! fails the test if it is missing.
     */
    private fun page(host: Activity): Fragment = (host as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container)!!

    @Test
    fun theBalanceWithItsBillsByMonth() {
        Router.openBalanceList(from)
        val page = next(from) as BalanceListActivity
        // frames() runs before any read so the page's lists are filled.
        frames()
        assertEquals("¥128.50", page.findViewById<TextView>(R.id.tv_balance).text.toString())
        val tabs = page.supportFragmentManager.fragments.filterIsInstance<BalanceFragment>()
        val all = cells(tabs[0].requireView()).filterIsInstance<BalanceCell>().map { it.data }
        assertEquals(listOf("20261205142000", "20261201093000", "20261110120000", "20261102080000"), all.map { it.timestamp })
        // One month header each, with the month's income and spending
        assertEquals(listOf(true, false, true, false), all.map { it.showTimeCategory })
        // Only header cells carry the month's income. toPlainString keeps the two decimals and
        // never switches to exponent form.
        assertEquals(listOf("200.00", "50.00"), all.filter { it.showTimeCategory }.map { it.inAmount!!.toPlainString() })
        assertEquals(listOf("-", "-"), cells(tabs[1].requireView()).filterIsInstance<BalanceCell>().map { it.data.mark })
    }

    @Test
    fun redEnvelopesTheirTotalsAndAnAccountsDetails() {
        Router.openFund(from)
        val page = next(from) as RedEnvelopListActivity
        frames()
        assertEquals("¥40.00", page.findViewById<TextView>(R.id.tv_red_envelop).text.toString())
        assertEquals("¥10.00", page.findViewById<TextView>(R.id.tv_expire_amount).text.toString())
        val tabs = page.supportFragmentManager.fragments.filterIsInstance<RedEnvelopFragment>()
        fun accounts(tab: Fragment) = cells(tab.requireView()).filterIsInstance<RedEnvelopCell>()
        // The first tab and the second split the seeded accounts: F1001 and F1002, then F1003.
        assertEquals(listOf("F1001", "F1002"), accounts(tabs[0]).map { it.data.accountNo })
        assertEquals(listOf("F1003"), accounts(tabs[1]).map { it.data.accountNo })

        // holder is set only for bound cells, so the first account must be on screen.
        accounts(tabs[0]).first().holder!!.itemView.performClick()
        // Takes the detail activity started by the click, then its content fragment.
        val detail = page(next(page))
        frames()
        assertEquals(listOf("+", "-"), cells(detail.requireView()).filterIsInstance<RedEnvelopDetailCell>().map { it.data.mark })
        // The row times are formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals(listOf("2026-11-20 10:00:00", "2026-11-28 16:30:00"), cells(detail.requireView()).filterIsInstance<RedEnvelopDetailCell>()
            .map { it.holder!!.itemView.findViewById<TextView>(R.id.tv_time).text.toString() })

        // The check-detail link opens a list holding only F1002 of the seeded accounts.
        page.findViewById<View>(R.id.tv_check_detail).performClick()
        val soon = page(next(page))
        frames()
        assertEquals(listOf("F1002"), accounts(soon).map { it.data.accountNo })
    }
}
