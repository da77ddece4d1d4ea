package com.dorravik.rookieguide.wrapper

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewWrapper(val recyclerView: RecyclerView) : IScrollableView {

  override fun isIdle(): Boolean {
    return recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
  }

  override fun setOnScrollListener(scrollListener: OnScrollListener) {
    // Added beside the listeners of other sequences on the same list, and removed once the list
    // is idle, when its sequence is checked again.
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) recyclerView.removeOnScrollListener(this)
        // newState is passed through as-is because the state values are shared.
        scrollListener.onScrollStateChanged(this@RecyclerViewWrapper, newState)
      }
    })
  }

}
