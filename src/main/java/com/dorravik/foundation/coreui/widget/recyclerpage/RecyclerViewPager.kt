package com.dorravik.foundation.coreui.widget.recyclerpage

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that stops on whole pages and tells its listeners when the centred page changes, and
 * the page that [scrollToPosition] asks for even when it is already the current one.
 */
class RecyclerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    interface OnPageChangedListener {
        fun onPageChanged(oldPosition: Int, newPosition: Int)
    }

    private val pageChangedListeners = mutableListOf<OnPageChangedListener>()

    var currentPosition = 0
        private set

    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    init {
        // Snaps every drag or fling to one child, so an idle list has one page centred.
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun addOnPageChangedListener(listener: OnPageChangedListener) {
        pageChangedListeners.add(listener)
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        // With reportSame, listeners hear a jump to the current page too, with old equal to new.
        onPageSettled(position, reportSame = true)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) {
            // Any layout manager other than a horizontal LinearLayoutManager is measured as
            // vertical.
            val horizontal = (layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
            onPageSettled(
                if (horizontal) RecyclerPageUtils.getHorizontallyCenteredChildPosition(this)
                else RecyclerPageUtils.getVerticallyCenteredChildPosition(this)
            )
        }
    }

    private fun onPageSettled(position: Int, reportSame: Boolean = false) {
        // Negative or out-of-range positions are dropped, and settling on the current page is not
        // reported unless reportSame is set.
        if (position < 0 || position >= itemCount || (position == currentPosition && !reportSame)) {
            return
        }
        val old = currentPosition
        currentPosition = position
        // Iterates a copy, so a listener may add listeners while it is being called.
        pageChangedListeners.toList().forEach { it.onPageChanged(old, position) }
    }
}
