package com.dorravik.jyf.app.ui

import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder

/**
 * An adapter that can show its cells in an endless loop: in loop mode it reports Int.MAX_VALUE
 * positions, and position p shows cell p modulo the real count. [LoopRecyclerView] starts the
 * list in the middle, so it can scroll both ways.
 */
open class BaseLoopRecyclerAdapter<C : BaseRecyclerCell<*, *>, VH : BaseRecyclerViewHolder> : BaseRecyclerAdapter<C, VH>() {

    private var loopModel = false

    fun isLoopModel(): Boolean = loopModel

    fun getRealItemCount(): Int = items.size

    /**
     * An empty list reports 0 even in loop mode.
     */
    override fun getItemCount(): Int = if (loopModel && items.isNotEmpty()) Int.MAX_VALUE else items.size

    override fun getItem(index: Int): C? {
        // With 5 cells, position 1_000_000_002 shows cell 2. A negative index goes to the normal
        // lookup.
        if (loopModel && items.isNotEmpty() && index >= 0) {
            return items[index % items.size]
        }
        return super.getItem(index)
    }

    /**
     * Replaces the cells, turns loop mode on or off and shows the cell at [startIndex] (a real
     * index) in the middle of [recyclerView].
     */
    fun setAndStartLoop(cells: List<C>, loop: Boolean, recyclerView: LoopRecyclerView, startIndex: Int) {
        loopModel = loop
        setItems(cells)
        // A full refresh, since the count may jump between the real size and Int.MAX_VALUE.
        notifyDataSetChanged()
        // Starts after the new count is known.
        recyclerView.startLoop(startIndex)
    }
}
