/*
 * Shows the red envelope screen. It requests fund info through the presenter, then builds the
 * two-tab pager and shows the balance and soon-to-expire amounts from the account item of type
 * "1100". A tab's title is bolded when it is selected and reset when it is unselected. A common
 * pager wrapper around the layout can retry the same request, and the right title opens the usage
 * rule page.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import android.graphics.Typeface
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.setSelectedTextStyle
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.FundInfoResp
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_red_envelop.*
import java.text.DecimalFormat
import unnamed.toDoubleIgnoreException

class RedEnvelopListActivity : BaseAppActivity(), IRedEnvelopView {


    var mSelectedIndex: Int = 0

    private var presenter = RedEnvelopPresenter(this)

    /**
     * This order sets the tab positions: index 0 is available, and index 1 is used and expired.
     */
    private val titles = listOf(viewDisplay.getResString(R.string.available), viewDisplay.getResString(R.string.used_and_expired))

    override fun getLayoutId(): Int = R.layout.a_red_envelop

    override fun onLoadRedEnvelop(fundInfo: FundInfoResp) {
        // The pager and tabs are set up only after fund info arrives, not in initPage.
        val adapter = RedEnvelopPagerAdapter(supportFragmentManager, titles)
        pager_red_envelop.adapter = adapter
        tab_red_envelop.setupWithViewPager(pager_red_envelop)

        pager_red_envelop.currentItem = mSelectedIndex
        // This tab is bolded by hand because the selection listener is added below, after the
        // initial tab is already selected.
        tab_red_envelop.setSelectedTextStyle(mSelectedIndex, Typeface.DEFAULT_BOLD)

        // "1100" is the account item type that holds the red envelope funds
        tv_red_envelop.text = getString(R.string.rmb, formatAmount(fundInfo.getItemByType("1100")?.availableBalance.toDoubleIgnoreException()))
        tv_expire_amount.text = getString(R.string.rmb, formatAmount(fundInfo.getItemByType("1100")?.willExpireAmount.toDoubleIgnoreException()))

        tv_check_detail.setOnClickListener { Router.openFundList(this, "WILL_EXPIRE", true) }


        tab_red_envelop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab_red_envelop.setSelectedTextStyle(tab.position, Typeface.DEFAULT)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab_red_envelop.setSelectedTextStyle(tab.position, Typeface.DEFAULT_BOLD)
            }
        })

    }

    override fun getPageTitle() = ResourceUtil.getString(R.string.red_envelop)

    /**
     * With a comma-grouping locale, 1234.5 formats as "1,234.50" and 0 formats as "0.00".
     */
    private fun formatAmount(balance: Double): String {
        return DecimalFormat( "###,##0.00" ).format(balance)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        setRightTitle(R.string.usage) {
            // The click event is logged before the rule page opens.
            StatController.onEventWithKeyValue("red_envelop_rule_click", "source", ResourceUtil.getString(R.string.red_envelop_page))
            Router.openWeb(this, "${HostConfig.getH5HostUrl()}redPacketRule/index.html")
        }

        // Retry reissues the same fund info request that is made at the end of initPage.
        commonPager = CommonPagerManager.with(l_red_envelop)
                .retryListener { presenter.getFundInfo() }
                .injectCommonView()

        presenter.getFundInfo()
    }

}
