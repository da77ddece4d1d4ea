/*
 * Header row for the pick-order list. It reports the fixed view type 1, inflates
 * c_pick_order_header without attaching it to the parent, and binds no data because
 * onBindViewHolder is empty.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

/**
 * 取货页HEADER
 */
class PickOrderHeaderCell : BaseRecyclerCell<Any, BaseRecyclerViewHolder>(null) {

    override fun getType(): Int = 1

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_pick_order_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {}

}
