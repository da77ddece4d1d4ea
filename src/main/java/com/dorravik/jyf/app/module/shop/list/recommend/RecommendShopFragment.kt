/*
 * Shows the shop list for the recommend tab and reports statistics events tagged with the
 * logged-in member id and the tab's resource string, once when the page is set up and again on
 * every item click.
 */
package com.dorravik.jyf.app.module.shop.list.recommend

import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.shop.list.BaseShopListFragment
import com.dorravik.jyf.app.module.shop.list.ShopPresenter
import com.dorravik.jyf.app.utils.StatController
import unnamed.toResourceString

class RecommendShopFragment : BaseShopListFragment() {

    private val mPresenter : ShopPresenter by lazy {
        ShopPresenter(this)
    }

    override fun initPage() {
        super.initPage()
        val params = mapOf("user_id" to LoginManager.getLoggedInMemberId(), "tab" to R.string.recommend.toResourceString())
        StatController.onEventWithParams("shop_list_show", params)
    }

    override fun onDataRefresh() {
        // Each refresh asks for the full list, using "ALL" with an empty second argument.
        mPresenter.loadList("ALL", "")
    }

    override fun getItemClickListener(): () -> Unit = {
        val params = mapOf("user_id" to LoginManager.getLoggedInMemberId(), "tab" to R.string.recommend.toResourceString())
        StatController.onEventWithParams("shop_list_shop_click", params)
    }
}
