/*
 * Recycler cell that shows the order's store name. Tapping the row opens that store through
 * Router, passing a page label string, and records a click statistic with StatController.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toResourceString

class OrderDetailShopCell(data: OrderMainEntity?) : BaseRecyclerCell<OrderMainEntity?, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_shop, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // data is nullable, so a null entity binds null text here and passes a null storeId to
        // Router on click.
        viewHolder.setText(R.id.tv_shop_name, data?.storeName)
        viewHolder.itemView.setOnClickListener {
            // The listener reads data at click time, not at bind time, so it sees whatever entity
            // the cell holds then.
            Router.openShop(it.context, data?.storeId,R.string.order_and_shiping_page.toResourceString())
            StatController.onEvent("shipping_order_detail_enter_the_store_click")
        }
    }

    override fun getType(): Int {
        // Constant type id 9 for this cell's layout; SelectSkuCell in the same package returns 0.
        return 9
    }
}
