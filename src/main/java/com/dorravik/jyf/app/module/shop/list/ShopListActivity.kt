/*
 * Hosts a three-tab pager of shop lists. The follow, recommend and all titles are passed in that
 * order to ShopPagerAdapter.
 */
package com.dorravik.jyf.app.module.shop.list

import android.os.Bundle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_shop_list.*
import unnamed.toResourceString

class ShopListActivity:BaseAppActivity() {
    private val titles = listOf(R.string.follow.toResourceString(),
            R.string.recommend.toResourceString(),
            R.string.all.toResourceString())


    override fun getPageTitle(): String {
       return  R.string.title_shop_list.toResourceString()
    }

    override fun initPage(bundle: Bundle?) {
        val shopAdapter = ShopPagerAdapter(supportFragmentManager, titles)
        viewpager.adapter = shopAdapter
        // A limit of 2 keeps both neighbours of any page alive, so all three pages stay loaded.
        viewpager.offscreenPageLimit = 2
        // The tab layout is bound after the adapter has been set.
        tab_layout.setViewPager(viewpager)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_shop_list
    }
}
