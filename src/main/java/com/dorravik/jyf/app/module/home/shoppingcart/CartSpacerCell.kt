package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import unnamed.dpToPx

/**
 * The gap after each store's last row.
 */
class CartSpacerCell : BaseRecyclerCell<Any, BaseRecyclerViewHolder>(null) {

    /**
     * A plain view of full width and 10dp height; this cell has no data and binds nothing.
     */
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val spacer = View(parent.context)
        spacer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10.dpToPx())
        return BaseRecyclerViewHolder(spacer)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {}

    override fun getType(): Int = CartCellType.SPACER.ordinal
}
