/*
 * Collapses a HeaderLayout as a descendant list sends it vertical nested scrolls. Header offsets
 * run from -(height - offsetCut), where only offsetCut pixels still show, up to 0. Upward scrolls
 * (dy > 0) are offered to the header first. Downward scrolls expand it fully only once the list
 * can no longer scroll up; otherwise it stops at a pin offset taken from dragDownPinOffset. Each
 * offset change and each layout pass sends currentOffset to the header's listener.
 */
package com.dorravik.jyf.app.module.group.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.log.L

/**
 * [HeaderLayout]实现收缩
 */
class HeaderBehavior(ctx: Context? = null,attr:AttributeSet?=null):BaseHeaderBehavior<HeaderLayout>(){

    /**
     * Maps each nested-scroll target to the first RecyclerView in its subtree; only hits are
     * cached, so misses are searched again, and entries are never removed.
     */
    private val recyclerViewMap = mutableMapOf<View,RecyclerView>()

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: HeaderLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        if (dy == 0) {
            return
        }
        // Example: height 600 and offsetCut 100 give -500.
        val maxDragOffset = -(child.height - child.offsetCut)

        if (dy < 0) {
            // The pin is measured from the collapsed position: dragDownPinOffset 200 with -500
            // gives -300, leaving 300 of 600 pixels showing.
            val dragDownPinOffset = child.dragDownPinOffset + maxDragOffset
            L.d("curOffset:${currentOffset},pinOffset:${dragDownPinOffset},firstItemVisible:${isFirstItemCompleteVisible(target)}")
            // Also false when no RecyclerView is found, so the header may then expand all the way
            // to 0.
            if (!canScrollUp(target)) {
                //当header没完全展开,并且列表完全滑倒顶部,才需要处理onNestedPreScroll
                consumed[1] = scrollByOffset(coordinatorLayout, child, dy, maxDragOffset, 0)
            } else if (currentOffset < dragDownPinOffset) {
                //当头部没有完全显示，才允许拖动头部
                consumed[1] = setHeaderTopBottomOffset(
                    coordinatorLayout,
                    child,
                    MathUtils.clamp(currentOffset - dy, maxDragOffset, dragDownPinOffset),
                    maxDragOffset,
                    0
                )
            }else if(currentOffset != dragDownPinOffset){
                // Reached only when the header already sits below the pin offset.
                consumed[1] = scrollByOffset(coordinatorLayout, child, dy, maxDragOffset, 0)
            }
        }else{
            // dy > 0: the header takes the scroll, bounded by maxDragOffset and 0, before the list
            // does.
            consumed[1] = scrollByOffset(coordinatorLayout, child, dy, maxDragOffset, 0)
        }

    }

    /**
     * Feeds only the log line; true only for a LinearLayoutManager whose item 0 is fully visible.
     */
    private fun isFirstItemCompleteVisible(target:View) : Boolean{
        val recyclerView = findSubRecyclerViewByTarget(target)
        return (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()==0
    }

    /**
     * False when the list is already at its top or no RecyclerView exists under the target.
     */
    private fun canScrollUp(target:View):Boolean{
        return findSubRecyclerViewByTarget(target)?.canScrollVertically(-1)?:false
    }


    private fun findSubRecyclerViewByTarget(target:View):RecyclerView?{
        return recyclerViewMap[target]?:findFirstRecyclerView(target)?.also { recyclerViewMap[target] = it }
    }

    /**
     * Depth-first, children in index order; returns the view itself if it is a RecyclerView.
     */
    private fun findFirstRecyclerView(view: View):RecyclerView?{
        if(view is RecyclerView){
            return view
        }else if(view is ViewGroup && view.childCount>0){
            for(index in 0 until view.childCount){
                val result = findFirstRecyclerView(view.getChildAt(index))
                if(result!=null){
                    return result
                }
            }
        }
        return null
    }

    /**
     * Must match the range computed in onNestedPreScroll.
     */
    override fun getMaxDragOffset(view: HeaderLayout): Int {
        return -(view.height - view.offsetCut)
    }

    /**
     * Same range as a positive distance: 600 - 100 = 500.
     */
    override fun getScrollRangeForDragFling(view: HeaderLayout): Int {
        return view.height - view.offsetCut
    }

    override fun setHeaderTopBottomOffset(
        parent: CoordinatorLayout?,
        header: HeaderLayout?,
        newOffset: Int,
        minOffset: Int,
        maxOffset: Int
    ): Int {
        // The offset is applied first, so the listener receives the updated currentOffset.
        val a = super.setHeaderTopBottomOffset(parent, header, newOffset, minOffset, maxOffset)
        header?.dispatchOffsetChange(currentOffset)
        return a
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: HeaderLayout,
        layoutDirection: Int
    ): Boolean {
        val result = super.onLayoutChild(parent, child, layoutDirection)
        // A relayout also reports the offset, so the listener stays in step after size changes.
        child.dispatchOffsetChange(currentOffset)
        return result
    }

    override fun canDragView(view: HeaderLayout?): Boolean {
        return true;
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: HeaderLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        //只处理纵向嵌套滚动
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }
}
