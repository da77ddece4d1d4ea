/*
 * Shows one tab of a classification strip. Binding shows the tab name and reapplies the stored
 * selected flag. A click notifies the listener first, then selects this cell, which clears every
 * other GroupTabCell in the same adapter, so only one tab looks selected.
 */
package com.dorravik.jyf.app.module.group.list

import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.HomeTabInfoVo

class GroupTabCell(info: HomeTabInfoVo, var selected: Boolean, val onTabClickListener: (info: HomeTabInfoVo) -> Unit) : BaseRecyclerCell<HomeTabInfoVo, BaseRecyclerViewHolder>(info) {

    override fun createViewHolder(parent: ViewGroup?): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_group_tab, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.c_group_tab_tv, data?.name ?: "")
        viewHolder.itemView.setOnClickListener {
            onTabClickListener(data)
            select()
        }
        // Applying the stored flag on each bind keeps a recycled view from showing another tab's
        // selection.
        if (selected) {
            select()
        } else {
            unSelect()
        }
    }


    fun unSelect() {
        selected = false
        viewHolder?.itemView?.isSelected = false
    }

    fun select() {
        selected = true
        viewHolder?.itemView?.isSelected = true
        // Walks the whole adapter, so the cost grows with the tab count.
        adapter?.items?.forEach {
            if (it is GroupTabCell && it != this) {
                it.unSelect()
            }
        }
    }

    override fun getType(): Int {
        return 0
    }
}
