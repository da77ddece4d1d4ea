/*
 * Shows one SKU option as a TextView, and all SelectSkuCell instances in an adapter act as a
 * single-choice group. A click resets every other selectable cell, sets or toggles this one, and
 * reports the chosen SkuVo, or null, to the listener. The whole adapter is then refreshed so each
 * cell rebinds from its updated selectStatus.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SkuVo

class SelectSkuCell(option: SkuVo, private val onSelectedListener: (option: SkuVo?) -> Unit) : BaseRecyclerCell<SkuVo, BaseRecyclerViewHolder>(option) {
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_select_sku, parent, false))
    }

    /**
     * The item view is cast to TextView, so the layout root must be a TextView or binding throws
     * ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        (viewHolder.itemView as TextView).text = data.style
        // selectStatus: 1 unselected, 2 selected, 3 not selectable
        when (data.selectStatus) {
            2 -> {
                viewHolder.itemView.isSelected = true
                viewHolder.itemView.isEnabled = true
            }
            3 -> {
                viewHolder.itemView.isEnabled = false
                viewHolder.itemView.isSelected = false
            }
            else -> {
                viewHolder.itemView.isSelected = false
                viewHolder.itemView.isEnabled = true
            }
        }

        // Statuses [1,2,3] with a click on the second become [1,1,3] and the listener gets null; a
        // click on the first gives [2,1,3] and the listener gets that SkuVo.
        viewHolder.itemView.setOnClickListener {
            if (data.selectStatus == 2) {
                unSelectAll()
                onSelectedListener(null)
            } else {
                unSelectAll()
                data.selectStatus = 2
                onSelectedListener(data)
            }
            // A full refresh is needed because unSelectAll changed other cells' data, not just
            // this one.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only SelectSkuCell entries are changed, and status 3 is kept, so non-selectable options
     * never become selectable.
     */
    private fun unSelectAll() {
        mAdapter.cells.forEach {
            if (it is SelectSkuCell) {
                if (it.data.selectStatus != 3) {
                    it.data.selectStatus = 1
                }
            }
        }
    }

    override fun getType(): Int {
        return 0
    }
}
