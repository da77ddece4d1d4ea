/*
 * A RecyclerView that scrolls a chosen item to the horizontal centre. If the item's view is laid
 * out, a Scroller runs for 1000 ms, and computeScroll turns each frame's absolute position into a
 * delta for scrollBy. Otherwise it falls back to smoothScrollToPosition.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Scroller

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorravik.foundation.coreutil.os.DisplayUtil

open class ScrollRecyclerView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null ,defStyle:Int = 0)
    : RecyclerView(ctx,attrs,defStyle) {
    private val mScroller = Scroller(context)
    /**
     * Scroller position at the last applied frame, so each frame scrolls only by the difference.
     */
    private var mLastScrollX = 0
    private val animTime :Int
        get() = 1000

    //if viewholder has been recycled, can't get view and will goto next,then call other method.
    fun scrollPositionToCenter(position: Int) {
        if(invalidPosition(position)) return

        val view = layoutManager?.findViewByPosition(position)
        if(view != null){
            smoothScrollToCenter(view)
        }else{
            smoothScrollToPosition(position)
        }
    }

    /**
     * Valid positions are 0 to itemCount - 1; with no adapter the count is 0, so every position is
     * rejected.
     */
    private fun invalidPosition(position: Int) = if (position < 0 || position > (adapter?.itemCount ?: 0) - 1) {
        true
    } else {
        false
    }

    fun smoothScrollToCenter(itemView:View){
        // Width 1080, item left 100, width 200 gives distance 540 - 100 - 100 = 340, so dx is
        // -340.
        val distance = width / 2 - itemView.left - itemView.width / 2
        val dx = - distance
        //dx向左为正，向右为负
        mLastScrollX = scrollX
        mScroller.startScroll(scrollX, 0, dx, 0, animTime)
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            val scrolledX = mScroller.currX
            scrollBy(scrolledX - mLastScrollX, 0)
            mLastScrollX = scrolledX
            invalidate()
        }
    }


    fun scrollPositionToCenterOnGlobalLayout(position: Int){
        val ogScrollTo = DisplayUtil.getScreenWidth(context) / 2
        val scrollTo = if (width == 0) DisplayUtil.getScreenWidth(context) else width
        // The cast requires a LinearLayoutManager and throws otherwise.
        val layoutManager = this.layoutManager as LinearLayoutManager
        // Offset is width/2 minus a quarter of screen width, e.g. 540 - 270 = 270 when both are
        // 1080.
        layoutManager.scrollToPositionWithOffset(
                position,
                    scrollTo / 2 - ogScrollTo / 2)
    }
}
