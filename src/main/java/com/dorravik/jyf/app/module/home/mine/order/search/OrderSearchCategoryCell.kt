/*
 * Draws one search-category row with its name and a checked or unchecked icon, and keeps a single
 * selection across the adapter: tapping an unselected row clears every category cell, marks this
 * one, redraws the list and passes its data to the listener.
 */
package com.dorravik.jyf.app.module.home.mine.order.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.utils.StatController

class OrderSearchCategoryCell(data: OrderSearchCategoryVo, private val onSelectedListener : (option: OrderSearchCategoryVo) -> Unit) :
    BaseRecyclerCell<OrderSearchCategoryVo, BaseRecyclerViewHolder>(data) {
    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.c_order_search_category, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(com.dorravik.robot.R.id.tv_name, data.name)
        viewHolder.setImageRes(R.id.iv_check, if (data.selected) R.drawable.ic_check else R.drawable.ic_uncheck)
        viewHolder.itemView.setOnClickListener {
            // A tap on the row that is already selected is ignored, so no event is logged and the
            // listener is not called again.
            if (data.selected) return@setOnClickListener
            StatController.onEventWithKeyValue("order_search_category_click","category",data.name)
            // Clearing all category cells before setting this one leaves only this cell selected,
            // and the full redraw updates every row's icon.
            unSelectAll()
            data.selected = true
            mAdapter.notifyDataSetChanged();
            onSelectedListener(data)
        }
    }

    private fun unSelectAll() {
        mAdapter.cells.forEach {
            if (it is OrderSearchCategoryCell) {
                it.data.selected = false
            }
        }
    }
}
