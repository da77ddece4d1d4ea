package com.dorravik.jyf.app.ui.shadow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.app.ui.helper.IItemTouchHelperAdapter

/**
 * Drag-to-reorder for an [IItemTouchHelperAdapter]: a long press picks up an item the adapter
 * lets drag, and each step of the drag asks the adapter to move it. Items are not swiped away.
 */
class ItemTouchCallback(private val adapter: IItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (!adapter.itemCanDrag(viewHolder.adapterPosition)) {
            return makeMovementFlags(0, 0)
        }
        // A grid moves items sideways as well as up and down.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return adapter.onViewMoved(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onViewSwiped(viewHolder.adapterPosition)
    }
}
