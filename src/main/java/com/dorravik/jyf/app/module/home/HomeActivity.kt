package com.dorravik.jyf.app.module.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.manager.RedNumManager
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import com.dorravik.jyf.app.module.home.mine.MineFragment
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment
import com.dorravik.utils.Router
import com.dorravik.utils.RouterBinder
import kotlinx.android.synthetic.main.a_home.*
import unnamed.toResourceString

/**
 * The app's main page: the home index, the shopping cart and the mine page as tabs over the bottom
 * navigator, whose customer-service item opens the customer-service page over them, and the brand
 * entry panel that slides in over them.
 */
class HomeActivity : BaseAppActivity(), IHomeView {

    /**
     * The tabs, in the navigator's order.
     */
    enum class TABS {
        /**
         * The order must match the navigator's items: ordinals are used as navigator positions for
         * clicks, selection and red numbers.
         */
        index, customer_service, shopping_cart, mine
    }

    /**
     * The "tab" extra: a tab's name, or, with [initPage] naming the index, the index page's own tab
     * (live or trailer).
     */
    var indexTab: String? = null

    /**
     * The name of the tab to show.
     */
    var initPage: String? = null

    var marketId: String? = null

    var classificationId: String? = null

    private var mCurrentTab = TABS.index

    override fun getLayoutId(): Int = R.layout.a_home

    override fun getPageTitle(): String = R.string.index.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        navigator_home.setItemClickCallBack { openTab(TABS.values()[it]) }
        brandEntryView().apply {
            doInit(supportFragmentManager)
            setSource(R.string.index.toResourceString())
            setNeedOpenNewPage(true)
            setLightModeCallBack { true }
        }
        // The listener is tied to this page's lifecycle.
        RedNumManager.addRedNumChangeListener(object : RedNumManager.RedNumChangeListener(arrayOf("shopping_cart_num"), lifecycle) {
            override fun onRedNumChange(redType: String, num: Int) {
                navigator_home.setRedNum(TABS.shopping_cart.ordinal, num)
            }
        })
        openPage()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // Opened again while running (the home links reuse this page): the new extras choose the
        // tab.
        setIntent(intent)
        // Cleared first, so an extra missing from the new intent does not keep the old value
        // before binding again.
        indexTab = null
        initPage = null
        marketId = null
        classificationId = null
        RouterBinder.bind(this)
        openPage()
    }

    override fun onResume() {
        super.onResume()
        RedNumManager.refreshShoppingCartNum()
    }

    private fun openPage() {
        // initPage wins, then indexTab when it names a tab, else the index.
        val tab = TABS.values().firstOrNull { it.name == initPage }
                ?: TABS.values().firstOrNull { it.name == indexTab }
                ?: TABS.index
        openTab(tab)
        if (tab != TABS.index) {
            return
        }
        val indexFragment = supportFragmentManager.findFragmentByTag(TABS.index.name) as? IndexFragment ?: return
        // An indexTab that is not a tab name is the index page's own tab.
        val indexPageTab = indexTab?.takeIf { name -> TABS.values().none { it.name == name } }
        // Before its view exists the index page only stores the values; once built it is updated
        // directly.
        if (indexFragment.view == null) {
            // Read by the index page when it builds its pages.
            indexPageTab?.let { indexFragment.initTab = it }
            indexFragment.mMarketId = marketId
            indexFragment.mClassificationId = classificationId
        } else {
            indexPageTab?.let {
                indexFragment.initTab = it
                indexFragment.initTabPage()
            }
            indexFragment.updateMarketId(marketId)
            indexFragment.updateClassificationId(classificationId)
        }
    }

    private fun openTab(tab: TABS) {
        if (tab != TABS.customer_service) {
            selectTab(tab)
            return
        }
        // Customer service is a page of its own, opened over the tab shown.
        if (supportFragmentManager.findFragmentByTag(mCurrentTab.name) == null) {
            selectTab(mCurrentTab)
        }
        Router.openContactService(this)
    }

    private fun selectTab(tab: TABS) {
        val transaction = supportFragmentManager.beginTransaction()
        TABS.values().forEach {
            val fragment = supportFragmentManager.findFragmentByTag(it.name)
            if (it == tab) {
                if (fragment == null) {
                    // createTab gives null for customer service, so nothing is added for it.
                    transaction.add(R.id.fl_home_content, createTab(it) ?: return@forEach, it.name)
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Committed at once so the lookups below see the fragments just added; state loss is
        // allowed so this also runs after the state is saved.
        transaction.commitNowAllowingStateLoss()
        TABS.values().forEach {
            val fragment = supportFragmentManager.findFragmentByTag(it.name) ?: return@forEach
            // The tab pages follow whether they are shown, as pages of a pager do.
            fragment.userVisibleHint = it == tab
            (fragment as? IndexFragment)?.setBrandEntryClickHandler { brandEntryView().doOpen() }
        }
        navigator_home.setSelected(tab.ordinal)
        // Never customer service, which is not selected as a tab.
        mCurrentTab = tab
    }

    private fun createTab(tab: TABS): Fragment? = when (tab) {
        TABS.index -> IndexFragment()
        TABS.customer_service -> null
        TABS.shopping_cart -> ShoppingCartFragment()
        TABS.mine -> MineFragment()
    }

    private fun brandEntryView() = layout_brand_entry as BrandEntryView

    /**
     * A brand chosen in the brand entry panel has opened its page; the panel closes.
     */
    fun onBrandEntryClick(brandEntryVo: BrandEntryVo) {
        brandEntryView().doClose()
    }

    fun setServiceUnread(unreadCount: Int) {
        navigator_home.setRedNum(TABS.customer_service.ordinal, unreadCount)
    }

    /**
     * The page's root, which the cart watches for the soft keyboard.
     */
    fun get_bgDrawerLayout(): View = layout_home_root

    override fun onBackPressed() {
        // An open brand entry panel takes back presses first.
        if (brandEntryView().handleBackPress()) {
            return
        }
        super.onBackPressed()
    }
}
