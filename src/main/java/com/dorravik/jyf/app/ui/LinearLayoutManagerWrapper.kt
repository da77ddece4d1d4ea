package com.dorravik.jyf.app.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.log.L

/**
 * A vertical LinearLayoutManager for lists whose items are replaced while a layout is pending:
 * RecyclerView's "inconsistency detected" IndexOutOfBoundsException then skips that layout pass
 * instead of ending the app; the next pass lays out the new items.
 */
class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Only this exception is swallowed; others still propagate.
            L.w(e.toString())
        }
    }
}
