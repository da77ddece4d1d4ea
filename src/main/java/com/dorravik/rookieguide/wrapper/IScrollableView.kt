/*
 * Wraps the nearest scrolling ancestor of a view behind one interface for idle checks and
 * scroll-state callbacks. The lookup tries RecyclerView ancestors first, then ScrollView, each by
 * walking up the parent chain.
 */
package com.dorravik.rookieguide.wrapper

import android.view.View
import android.view.ViewParent
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView

interface IScrollableView {

  fun isIdle(): Boolean

  fun setOnScrollListener(scrollListener: OnScrollListener)

  companion object {

    // Returns null when neither kind is found; a RecyclerView anywhere above wins even if a
    // ScrollView sits closer to the child.
    fun getParentScrollableView(childView: View): IScrollableView? {
      val recyclerView = getParentRecyclerView(childView)
      if (recyclerView != null) {
        return RecyclerViewWrapper(recyclerView)
      }
      val scrollView = getParentScrollView(childView)
      if (scrollView != null) {
        return ScrollViewWrapper(scrollView)
      }
      return null
    }

    private fun getParentRecyclerView(childView: View): RecyclerView? {
      val parent: ViewParent? = childView.parent
      return if (parent is RecyclerView) {
        parent
      } else if (parent == null || parent !is View) {
        null
      } else {
        getParentRecyclerView(parent as View)
      }
    }

    private fun getParentScrollView(childView: View): ScrollView? {
      val parent: ViewParent? = childView.parent
      return if (parent is ScrollView) {
        parent
      } else if (parent == null || parent !is View) {
        null
      } else {
        getParentScrollView(parent as View)
      }
    }

  }

}
