/*
 * Empty-state cell for the pick-order list. On bind it keeps the base ErrorCell binding and makes
 * tv_get_order open the reservation guide.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.base.ErrorCell
import com.dorravik.jyf.R

class PickOrderEmptyCell : ErrorCell(null) {

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        super.onBindViewHolder(viewHolder)
        viewHolder.setOnClickListener(R.id.tv_get_order, ReservationGuideClickListener)
    }
}
