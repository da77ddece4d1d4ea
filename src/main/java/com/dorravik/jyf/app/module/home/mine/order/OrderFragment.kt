/*
 * Order list page whose request adapter is set up from an order status passed in the fragment
 * arguments, falling back to all orders. refreshList lets callers trigger a reload.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity

open class OrderFragment : EasyerListFragment<OrderMainEntity>() {


    private var mOrderStatus: Int = OrderStatus.ALL.ordinal


    /**
     * Built on first access with the status held at that moment, so later changes to mOrderStatus
     * do not reach it.
     */
    private val mRequestAdapter: OrderAdapter by lazy {
        OrderAdapter(
            OrderStatus.getRequestParams(mOrderStatus),
            this
        )
    }

    override fun getRequestAdapter(): RequestAdapter<OrderMainEntity> {
        return mRequestAdapter
    }

    override fun initPage() {
        super.initPage()
        // If arguments exist but lack the key, getInt returns 0 rather than the ALL fallback.
        mOrderStatus = arguments?.getInt("order_status") ?: OrderStatus.ALL.ordinal
    }

    fun refreshList() {
        triggerRefresh()
    }

    override fun getCustomEmptyTextResId(): Int {
        return R.string.empty_order
    }
}
