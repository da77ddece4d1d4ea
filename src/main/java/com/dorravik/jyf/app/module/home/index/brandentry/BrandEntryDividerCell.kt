/*
 * A recycler cell that only inflates a divider layout and binds no data. The value passed to its
 * constructor is never read here.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class BrandEntryDividerCell(any: Any) : BaseRecyclerCell<Any, BaseRecyclerViewHolder>(any) {
    /**
     * This view type id has to differ from those of other cell kinds in the same list, or their
     * view holders get mixed up.
     */
    override fun getType(): Int = 2

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder?) {
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.c_brand_entry_divider_cell, parent, false)
        return BaseRecyclerViewHolder(v)
    }
}
