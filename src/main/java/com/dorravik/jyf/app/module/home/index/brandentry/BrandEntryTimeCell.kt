/*
 * Recycler cell, view type 1, that shows one time string above a divider line. Each bind sets the
 * text and recomputes margins. The item at adapter position 0 gets an 11dp top margin and every
 * other item gets 0. The line gets a 4dp bottom margin only when setLastItem(true) was called
 * before binding.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class BrandEntryTimeCell(time: String) :
    BaseRecyclerCell<String, BrandEntryTimeCell.BrandEntryTimeViewHolder>(time) {
    /**
     * Defaults to false and is read on every bind, so it must be set before the cell is bound.
     */
    private var lastItem = false
    override fun getType(): Int {
        return 1
    }

    override fun createViewHolder(parent: ViewGroup): BrandEntryTimeViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.c_brand_entry_time_cell, parent, false)
        return BrandEntryTimeViewHolder(v)
    }

    fun setLastItem(isLastItem: Boolean) {
        lastItem = isLastItem
    }

    override fun onBindViewHolder(viewHolder: BrandEntryTimeViewHolder) {
        viewHolder.timeView.text = data
        val bottomMargin = if (lastItem) LAST_ITEM_LINE_MARGIN else 0
        // Both branches write the top margin because holders are reused. A holder moved away from
        // position 0 would otherwise keep the 11dp margin.
        if (viewHolder.getAdapterPosition() == 0) {
            setMargins(viewHolder, FIRST_ITEM_TOP_MARGIN, bottomMargin)
        } else {
            setMargins(viewHolder, 0, bottomMargin)
        }
    }

    private fun setMargins(
        viewHolder: BrandEntryTimeViewHolder,
        topMargin: Int,
        bottomMargin: Int
    ) {
        val rootParams = viewHolder.itemView.layoutParams
        // Margins change only when the parent supplies MarginLayoutParams, and reassigning
        // layoutParams makes the view lay out again.
        if (rootParams is MarginLayoutParams) {
            rootParams.topMargin = topMargin
            viewHolder.itemView.layoutParams = rootParams
        }
        val lineParams = viewHolder.line.layoutParams
        if (lineParams is MarginLayoutParams) {
            lineParams.bottomMargin = bottomMargin
            viewHolder.line.layoutParams = lineParams
        }
    }

    inner class BrandEntryTimeViewHolder(itemView: View) :
        BaseRecyclerViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val line: View = itemView.findViewById(R.id.line)
    }

    companion object {
        /**
         * Converted to pixels once, when the companion object is first used, with the application
         * context's display density.
         */
        private val FIRST_ITEM_TOP_MARGIN =
            DisplayUtil.dpToPx(Foundation.getAppContext(), 11.toFloat())
        private val LAST_ITEM_LINE_MARGIN =
            DisplayUtil.dpToPx(Foundation.getAppContext(), 4.toFloat())
    }
}
