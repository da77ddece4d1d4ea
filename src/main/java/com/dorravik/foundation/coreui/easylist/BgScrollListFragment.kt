package com.dorravik.foundation.coreui.easylist

import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.base.RecyclerListFragment

/**
 * Base of the list pages that scroll over a background (the cart, the easy lists): the list page
 * with pull to refresh and the go-top button. It keeps how far the list has scrolled down, so a
 * page can move its background and fade its title with it.
 */
abstract class BgScrollListFragment : RecyclerListFragment() {

    /**
     * A running sum of dy in px: 300 down then 100 up gives 200.
     */
    private var scrollDistance = 0f

    private var scrollDistanceCB: ((Float) -> Unit)? = null

    override fun initPage() {
        // super first, so the base has set up mRecyclerView; if it is null, nothing is tracked.
        super.initPage()
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollDistance += dy
                // Called on every scroll step, upward ones too, with the new total.
                scrollDistanceCB?.invoke(scrollDistance)
            }
        })
    }

    /**
     * The callback gets the distance in pixels that the list has scrolled down from its top.
     */
    fun injectScrollDistanceCB(cb: (Float) -> Unit) {
        // One callback only; a new one replaces the last.
        scrollDistanceCB = cb
    }

    /**
     * After the list was moved to its top without scrolling (a refresh), counting starts again at 0.
     */
    fun resetScrollDistance() {
        scrollDistance = 0f
        scrollDistanceCB?.invoke(scrollDistance)
    }
}
