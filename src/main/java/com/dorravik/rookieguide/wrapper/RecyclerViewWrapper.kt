package com.dorravik.rookieguide.wrapper

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewWrapper(val recyclerView: RecyclerView) : IScrollableView {

  override fun isIdle(): Boolean {
    return recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
  }

  override fun setOnScrollListener(scrollListener: OnScrollListener) {
    // This RecyclerView setter keeps a single listener and replaces one set earlier this way;
    // addOnScrollListener listeners are unaffected.
    recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // newState is passed through as-is because the state values are shared.
        scrollListener.onScrollStateChanged(this@RecyclerViewWrapper, newState)
      }
    })
  }

}
