package com.dorravik.jyf.app.module.home.mine.order.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

/**
 * The order time above the orders placed then.
 */
class OrderTimeHeaderCell(orderTime: String?) : BaseRecyclerCell<String?, BaseRecyclerViewHolder>(orderTime) {

    /**
     * View type 1, kept apart from SearchBrandHeaderCell's 2 and 3 in the same list.
     */
    override fun getType(): Int = 1

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_time_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // A null time still shows the format text, with an empty time.
        viewHolder.setText(R.id.tv_order_time, ResourceUtil.getString(R.string.order_with_time, data ?: ""))
    }
}
