/*
 * Shows a plain string title in a list row inflated from c_coupon_title, writing the string into
 * its tv_title text view.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class CouponTitleCell(title: String) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(title) {

    override fun createViewHolder(parent: ViewGroup?): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_coupon_title, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = data
    }

    /**
     * Reports view type 0, the same value CartRecycleItemCell returns.
     */
    override fun getType(): Int {
        return 0
    }

}
