/*
 * Lists orders for the status passed in the fragment arguments; the base list fragment loads them
 * through an OrderAdapter and shows a shipping empty message.
 */
package com.dorravik.jyf.app.module.home.mine.order.shipping

import android.os.Bundle
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.module.home.mine.order.OrderAdapter
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus

//进货
class ShippingOrderFragment : EasyerListFragment<OrderMainEntity>() {
    /**
     * The lazy adapter reads mOrderStatus at first access, so initPage must set it before then.
     */
    private val mRequestAdapter by lazy { OrderAdapter(OrderStatus.getRequestParams(mOrderStatus), this, true) }
    private var mOrderStatus = OrderStatus.ALL.ordinal

    override fun getRequestAdapter(): RequestAdapter<OrderMainEntity> {
        return mRequestAdapter
    }

    override fun initPage() {
        super.initPage()
        // getInt returns 0 for a missing key, so the ALL fallback applies only when there are no
        // arguments.
        mOrderStatus = arguments?.getInt("order_status") ?: OrderStatus.ALL.ordinal
    }

    fun refreshList() {
        triggerRefresh()
    }

    override fun getCustomEmptyTextResId(): Int {
        return R.string.empty_shipping_order
    }
}
