/*
 * Starts a looping list near the middle of the Int range so it can scroll both ways; setting a
 * non-null adapter calls startLoop(0), which centres that position after layout when the adapter
 * is in loop mode.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * 循环View
 */
class LoopRecyclerView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ScrollRecyclerView(ctx, attrs, defStyle) {

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        if (adapter != null) {
            startLoop(0)
        }
    }

    fun startLoop(pos: Int) {
        // This cast fails unless the adapter is a BaseLoopRecyclerAdapter.
        val adapter = this.adapter as BaseLoopRecyclerAdapter<*, *>
        if (adapter.isLoopModel()) {
            val mid = getMiddlePosition(pos)
            scrollPositionToCenterOnGlobalLayout(mid)
        }
    }

    private fun getMiddlePosition(pos: Int): Int {
        val mid = Int.MAX_VALUE / 2
        val actualItemCount = getActualItemCountFromAdapter()
        if (actualItemCount <= 0) {
            return mid + pos
        }
        // Subtracting the remainder lines the start up with the real item count: with 5 items,
        // 1073741823 % 5 = 3, so pos 0 maps to 1073741820, a multiple of 5.
        val remainder = mid % actualItemCount
        return if (remainder == 0) mid + pos else mid - remainder + pos
    }

    private fun getActualItemCountFromAdapter(): Int {
        val adapter = this.adapter as BaseLoopRecyclerAdapter<*, *>
        return adapter.getRealItemCount()
    }
}
