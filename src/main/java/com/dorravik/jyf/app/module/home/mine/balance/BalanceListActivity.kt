/*
 * Shows the account balance with tabs for all, outgoing and incoming bills. initPage wraps the
 * layout in a common page whose refresh asks the presenter for account info. The presenter answers
 * through onLoadBalance, which builds the pager and tabs, shows the formatted balance and logs a
 * stats event for each tab selection.
 */
package com.dorravik.jyf.app.module.home.mine.balance

import android.graphics.Typeface
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.setSelectedTextStyle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.AccountInfoResp
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.a_balance.*
import java.text.DecimalFormat
import unnamed.toDoubleIgnoreException

class BalanceListActivity : BaseAppActivity(), IBalanceView {

    override fun getCommonPage(): CommonPageDelegate {
        return mCommonPage
    }

    /**
     * Tab the pager opens on when the data loads.
     */
    var mSelectedIndex = 0

    private var mPresenter = BalancePresenter(this)

    /**
     * Order matters: positions 0, 1 and 2 match the event ids chosen in onTabSelected.
     */
    private val titles = listOf(viewDisplay.getResString(R.string.all), viewDisplay.getResString(R.string.balance_out), viewDisplay.getResString(R.string.balance_in))
    /**
     * Set in initPage, so getCommonPage must not run before it.
     */
    private lateinit var mCommonPage: CommonPageDelegate

    override fun onLoadBalance(account: AccountInfoResp) {
        // A new pager adapter and tab listener are attached on every load, including each refresh.
        pager_balance.adapter = BalancePagerAdapter(supportFragmentManager, titles)
        tab_balance.setupWithViewPager(pager_balance)
        pager_balance.currentItem = mSelectedIndex
        tab_balance.setSelectedTextStyle(mSelectedIndex, Typeface.DEFAULT_BOLD)
        tv_balance.text = getString(R.string.rmb, getFormatBalance(account.balance.toDoubleIgnoreException()))
        StatController.onEvent("balance_all_cliick")
        tab_balance.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab_balance.setSelectedTextStyle(tab.position, Typeface.DEFAULT)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab_balance.setSelectedTextStyle(tab.position, Typeface.DEFAULT_BOLD)
                val eventId = when (tab.position) {
                    0 -> "balance_all_cliick"
                    1 -> "balance_out_click"
                    2 -> "balance_in_click"
                    else -> return
                }
                StatController.onEvent(eventId)
            }
        })
    }

    override fun getPageTitle() = ResourceUtil.getString(R.string.balance)

    /**
     * Example: 1234567.5 gives "1,234,567.50", and 0 gives "0.00".
     */
    private fun getFormatBalance(balance: Double): String {
        return DecimalFormat("###,##0.00").format(balance)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        // Both the refresh callback and the first load go through getAccountInfo, which leads back
        // to onLoadBalance.
        mCommonPage = l_balance.injectCommonLayout(false, toolbarView = null, refresh = { mPresenter.getAccountInfo() })
        mPresenter.getAccountInfo()
    }

    override fun getLayoutId(): Int = R.layout.a_balance
}
