/*
 * Animates a category item between the "my" and "other" sections of a grid RecyclerView, then
 * moves it in the backing lists. myToOther and otherToMy work out where the item will land and
 * play a translate animation from its current spot to there. Only in the animation's end callback
 * do they change myItems and otherItems, call notifyItemMoved and run cb. The index math assumes
 * one adapter position before the my items and one between the two sections, with the other items
 * after it. One shared animation field lets a new move cancel one that is still running.
 */
package com.dorravik.jyf.app.module.home.index

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.app.entity.MyClassificationInfo
import unnamed.orEmpty

object CategoryViewAnimator {

    /**
     * Holds the last started animation so that startAnimation can cancel it if it is still
     * running. Every call on this object shares it.
     */
    private var mAnimation: TranslateAnimation? = null

    /**
     * Left inset in dp, used as the target x when the moved item starts a new row.
     */
    val leftPadding = 9.5f

    fun myToOther(
            parent: RecyclerView,
            adapter: RecyclerView.Adapter<*>,
            myHolder: RecyclerView.ViewHolder,
            myItems: MutableList<MyClassificationInfo>,
            otherItems: MutableList<MyClassificationInfo>,
            cb: (() -> Unit)?) {
        val layoutManager = parent.layoutManager ?: return
        val targetLastPosition = adapter.itemCount - 1
        val toView = layoutManager.findViewByPosition(targetLastPosition)
        val fromView = myHolder.itemView
        // If the target view is not laid out, for example because it is off screen,
        // findViewByPosition gives null and indexOfChild returns a negative index. The item is
        // then moved at once, with no animation.
        if (parent.indexOfChild(toView) < 0) {
            moveMyToOther(adapter, myHolder, myItems, otherItems)
            cb?.invoke()
            return
        }
        val spanCount = (layoutManager as GridLayoutManager).spanCount
        var toLeft: Int
        var toTop: Int
        // When the other section fills whole rows, the item goes to a new row below the last view,
        // at the left inset. For example, spanCount 4 and 8 other items gives 8 % 4 == 0.
        // Otherwise it lands just right of the last view, on the same row.
        if (otherItems.size % spanCount == 0) {
            toLeft = DisplayUtil.dpToPx(parent.context, leftPadding)
            toTop = toView?.bottom.orEmpty()
            val toItemView = toView
            // For view type 4098, the second child's measured height is taken off, so the target
            // top sits above that child rather than at the view's bottom.
            if (adapter.getItemViewType(targetLastPosition) == 4098) {
                // 最后一个位置是分类说明
                if (toItemView is ViewGroup && toItemView.childCount > 1) toTop -= toItemView.getChildAt(1).measuredHeight
            }
        } else {
            toLeft = toView?.left.orEmpty() + toView?.width.orEmpty()
            toTop = toView?.top.orEmpty()
        }
        // Removing an item that is alone on the last row of my items collapses that row, which
        // pulls everything below up by one item height. For example, 5 items with spanCount 4
        // gives 5 % 4 == 1. With spanCount items or fewer there is only one row, so there is no
        // shift.
        if (myItems.size > spanCount) {
            if (myItems.size % spanCount == 1) {
                toTop -= fromView.measuredHeight
            }
        }
        // The lists change only after the animation ends, so the view keeps its adapter position
        // while it moves.
        startAnimation(fromView, toLeft.toFloat(), toTop.toFloat(), object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                moveMyToOther(adapter, myHolder, myItems, otherItems)
                cb?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    fun otherToMy(
            parent: RecyclerView,
            adapter: RecyclerView.Adapter<*>,
            otherHolder: RecyclerView.ViewHolder,
            myItems: MutableList<MyClassificationInfo>,
            otherItems: MutableList<MyClassificationInfo>,
            cb: (() -> Unit)?) {
        val layoutManager = parent.layoutManager!!
        val fromView = layoutManager.findViewByPosition(otherHolder.adapterPosition)
        // This is the position of the last my item, since my items start at position 1. With no my
        // items it is position 0.
        val targetLastPosition = myItems.size - 1 + 1
        val toView = layoutManager.findViewByPosition(targetLastPosition)
        if (parent.indexOfChild(toView) < 0) {
            moveOtherToMy(otherHolder, adapter, myItems, otherItems)
            cb?.invoke()
            return
        }
        val spanCount = (layoutManager as GridLayoutManager).spanCount
        var toLeft: Int
        var toTop: Int
        // The row choice works as in myToOther, but on my items: a full last row sends the item to
        // a new row at the left inset.
        if (myItems.size % spanCount == 0) {
            toLeft = DisplayUtil.dpToPx(parent.context, leftPadding)
            toTop = toView?.bottom.orEmpty()
            val toItemView = toView
            // For view type 4100, the target top is that view's top plus the top of its third
            // child.
            if (adapter.getItemViewType(targetLastPosition) == 4100) {
                // 最后一个位置是分类说明
                if (toItemView is ViewGroup && toItemView.childCount > 2) toTop = toItemView.top + toItemView.getChildAt(2).top
            }
        } else {
            toLeft = toView?.left.orEmpty() + toView?.width.orEmpty()
            toTop = toView?.top.orEmpty()
        }
        startAnimation(fromView, toLeft.toFloat(), toTop.toFloat(), object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                moveOtherToMy(otherHolder, adapter, myItems, otherItems)
                cb?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    fun moveOtherToMy(
            otherHolder: RecyclerView.ViewHolder,
            adapter: RecyclerView.Adapter<*>,
            myItems: MutableList<MyClassificationInfo>,
            otherItems: MutableList<MyClassificationInfo>) {
        val moveToPosition = processItemRemoveAdd(otherHolder, myItems, otherItems)
        if (moveToPosition == -1) return
        // After the add, myItems.size is the new last my-item position, so the item moves there.
        adapter.notifyItemMoved(moveToPosition, myItems.size - 1 + 1)
    }

    private fun processItemRemoveAdd(otherHolder: RecyclerView.ViewHolder, myItems: MutableList<MyClassificationInfo>,
                                     otherItems: MutableList<MyClassificationInfo>): Int {
        val position = otherHolder.adapterPosition
        // Subtracts the my items and the two positions before and between the sections. For
        // example, with 3 my items, position 5 maps to other index 0.
        val moveFromIndex = position - myItems.size - 1 - 1
        // -1 marks a position outside the other section, which includes the case where that
        // section is empty.
        if (otherItems.size == 0 || moveFromIndex < 0 || moveFromIndex > otherItems.size - 1) return -1
        val moveItem = otherItems[moveFromIndex]
        otherItems.removeAt(moveFromIndex)
        myItems.add(moveItem)
        return position
    }

    private fun moveMyToOther(adapter: RecyclerView.Adapter<*>, myHolder: RecyclerView.ViewHolder,
                              myItems: MutableList<MyClassificationInfo>, otherItems: MutableList<MyClassificationInfo>) {
        val position = myHolder.adapterPosition
        // My items start at position 1, so position - 1 is the list index.
        val moveFromIndex = position - 1
        if (moveFromIndex < 0 || moveFromIndex > myItems.size - 1) {
            return
        }
        val moveItem = myItems[moveFromIndex]
        myItems.removeAt(moveFromIndex)
        otherItems.add(moveItem)
        // The item is appended to otherItems, so its adapter slot is the last position.
        adapter.notifyItemMoved(position, adapter.itemCount - 1)
    }

    private fun startAnimation(currentView: View?, targetX: Float, targetY: Float, listener: Animation.AnimationListener? = null) {
        // cancel an animation that is still running
        if (mAnimation != null && mAnimation?.hasEnded() == false) {
            mAnimation?.cancel()
        }
        // The TranslateAnimation deltas are absolute pixels measured from the view's current left
        // and top, so target minus current gives the offset.
        mAnimation = getTranslateAnimator(targetX - currentView!!.left, targetY - currentView.top)
        if (listener != null) {
            mAnimation?.setAnimationListener(listener)
        }
        currentView.startAnimation(mAnimation)
    }

    private fun getTranslateAnimator(targetX: Float, targetY: Float): TranslateAnimation {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, targetX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, targetY)
        translateAnimation.duration = 360
        // With fillAfter false, the view snaps back when the animation ends. The adapter move in
        // the end callback then shows it at its new position.
        translateAnimation.fillAfter = false
        return translateAnimation
    }
}
