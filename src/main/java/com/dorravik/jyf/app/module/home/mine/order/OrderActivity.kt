/*
 * Shows orders in swipeable tabs, one per status, and bolds the text of the selected tab. The
 * toolbar has a search dialog and an order-record button. initPage first links the pager to the
 * tab layout, then registers the bold-text listener, and only then moves to the tab set by
 * orderStatus, so the listener sees that move.
 */
package com.dorravik.jyf.app.module.home.mine.order

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.setSelectedTextStyle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchDialog
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_order.*

class OrderActivity : BaseAppActivity() {
    // Index into titles of the tab shown when the page opens; 0 is the all-orders tab.
    var orderStatus = 0
    // This order sets the tab positions that orderStatus and the pager index refer to.
    private val titles = listOf(viewDisplay.getResString(R.string.all),
                                viewDisplay.getResString(R.string.wait_pay),
                                viewDisplay.getResString(R.string.wait_ship),
                                viewDisplay.getResString(R.string.waiting_receive),
                                viewDisplay.getResString(R.string.completed))
    private var mSearchDialog: OrderSearchDialog? = null

    override fun getPageTitle() = ResourceUtil.getString(R.string.my_order)

    override fun getLayoutId() = R.layout.a_order

    override fun initPage(savedInstanceState: Bundle?) {
        pager_order.adapter =
                OrderPagerAdapter(supportFragmentManager, titles)
        tab_order.setupWithViewPager(pager_order)
        mSearchDialog =
                OrderSearchDialog(this, root, ResourceUtil.getString(R.string.global_search))
        // Tab 0 is already selected before the listener exists, so it is bolded here; any other
        // start tab is bolded by onTabSelected when currentItem changes below.
        if (orderStatus == 0) {
            tab_order.setSelectedTextStyle(orderStatus, Typeface.DEFAULT_BOLD)
        }
        tab_order.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab_order.setSelectedTextStyle(tab.position, Typeface.DEFAULT)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab_order.setSelectedTextStyle(tab.position, Typeface.DEFAULT_BOLD)
            }

        })
        pager_order.currentItem = orderStatus
        setRightTitleVisibility(View.GONE)
        setRightImage(R.drawable.ic_order_search) {
            mSearchDialog?.show()
            StatController.onEvent("mine_my_order_search_click")
        }
        // The second toolbar icon opens the order records through Router and logs a click event.
        toolbar_iv_record.setImageResource(R.drawable.ic_order_record)
        toolbar_iv_record.setOnClickListener {
            Router.openOrderRecord(this)
            StatController.onEvent("mine_order_history_click")
        }
    }
}
