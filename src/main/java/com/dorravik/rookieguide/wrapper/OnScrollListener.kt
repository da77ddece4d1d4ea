package com.dorravik.rookieguide.wrapper

interface OnScrollListener {

  /**
   * Values match RecyclerView's scroll state constants, so RecyclerViewWrapper forwards newState
   * unchanged. ScrollViewWrapper only ever reports IDLE and DRAGGING.
   */
  companion object {
    /**
     * The view is not scrolling.
     */
    const val SCROLL_STATE_IDLE: Int = 0

    /**
     * The user is scrolling using touch, and their finger is still on the screen
     */
    const val SCROLL_STATE_DRAGGING: Int = 1

    /**
     * The user had previously been scrolling using touch and had performed a
     * fling. The animation is now coasting to a stop
     */
    const val SCROLL_STATE_SETTLING: Int = 2
  }

  /**
   * Callback method to be invoked when the scroll state of the RecyclerView or
   * ScrollView changes.
   *
   * @param scrollableView The scrollable view whose scroll state has changed.
   * @param newState       The new scroll state.
   *
   * @see .SCROLL_STATE_IDLE
   *
   * @see .SCROLL_STATE_DRAGGING
   *
   * @see .SCROLL_STATE_SETTLING
   */
  fun onScrollStateChanged(scrollableView: IScrollableView, newState: Int)

}
