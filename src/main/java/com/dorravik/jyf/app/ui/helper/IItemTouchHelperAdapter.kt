package com.dorravik.jyf.app.ui.helper

/**
 * An adapter whose items can be reordered by dragging, through [com.dorravik.jyf.app.ui.shadow.ItemTouchCallback].
 */
interface IItemTouchHelperAdapter {

    /**
     * Moves the item at [oldPosition] to [newPosition]; true when the move was applied.
     */
    fun onViewMoved(oldPosition: Int, newPosition: Int): Boolean

    fun onViewSwiped(position: Int)

    fun itemCanDrag(position: Int): Boolean
}
