package com.dorravik.jyf.app.module.home.mine.order.search

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo

/**
 * The results of an order search: hosts OrderSearchResultFragment with the key, the category and
 * the order searched in. The fragment has its own title bar and keeps its search when recreated.
 */
class OrderSearchResultActivity : BaseAppActivity() {

    /**
     * These are read only in initPage, so they must be set before it runs; later changes never
     * reach the fragment.
     */
    var searchKey: String? = null
    var searchCategory: OrderSearchCategoryVo? = null
    var shippingOrderNo: String? = null
    var orderNo: String? = null
    var source: String? = null

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.search_result)

    override fun getLayoutId(): Int = R.layout.a_order_search_result

    override fun initPage(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment with its search, so adding
        // another would stack a second one.
        if (savedInstanceState != null) return
        val fragment = OrderSearchResultFragment().apply {
            mSearchKey = searchKey
            mCategory = searchCategory
            mShippingOrderNo = shippingOrderNo
            mOrderNo = orderNo
            mSource = source
        }
        supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
    }
}
