/*
 * Shows the shop's warm-up activities: a PageLoader lists them for "CHANNEL_WARM_UP" and the shop
 * uuid from this fragment's arguments.
 */
package com.dorravik.jyf.app.module.shop.index

import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.module.home.index.ActivityCellCreator
import com.dorravik.jyf.app.module.home.index.ActivityRequestProvider

class PreviewShopActivityFragment: ShopActivityFragment() {
    override fun createPageLoader(): PageLoader<BrandCardVo> {
        // A missing uuid argument becomes an empty shop id.
        val shopId = arguments?.getString("uuid") ?: ""
        val requestProvider = ActivityRequestProvider("v2/activity/es/listActivity", getChannel(), shopId)
        // Must run once the view exists and mAdapter is set, otherwise requireView or the !!
        // throws.
        return PageLoader<BrandCardVo>(requireView().findViewById(R.id.recycler_view),mAdapter!!,requestProvider).apply { cellCreator = ActivityCellCreator(getChannel(), this@PreviewShopActivityFragment, false, false) }

    }

    override fun getChannel(): String {
        return "CHANNEL_WARM_UP"
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
