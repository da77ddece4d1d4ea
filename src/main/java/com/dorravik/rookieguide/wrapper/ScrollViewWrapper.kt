/*
 * Derives scroll states for a ScrollView, which has no scroll-state callback of its own. Touch
 * events track dragging, and each scroll change reports DRAGGING and re-arms a delayed handler
 * message. That message reports IDLE once SCROLL_SPACE ms pass without further scrolling or a
 * touch-down. isIdle uses the same timing without waiting for the message.
 */
package com.dorravik.rookieguide.wrapper

import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

class ScrollViewWrapper(val scrollView: ScrollView) : IScrollableView {

  companion object {
    /*
     * 主动结束的间隔
     */
    const val SCROLL_SPACE = 500L
    const val SCROLL_IDLE_MESSAGE = 0
  }

  private var mLastScrollTime: Long = 0L // the timestamp of last scroll
  private var mIsDragging = false
  private var mOnScrollListener: OnScrollListener? = null
  private val mHandler: Handler = Handler(object : Handler.Callback {
    override fun handleMessage(msg: Message?): Boolean {
      mOnScrollListener?.onScrollStateChanged(
          this@ScrollViewWrapper,
          OnScrollListener.SCROLL_STATE_IDLE
      )
      return true
    }
  })

  init {
    scrollView.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            mIsDragging = true
            // Cancels a pending IDLE so a finger resting on the view is not reported idle.
            cancelScrollSpace()
          }

          MotionEvent.ACTION_UP -> {
            mIsDragging = false
            sendScrollSpace()
          }

          MotionEvent.ACTION_CANCEL -> {
            mIsDragging = false
            sendScrollSpace()
          }
        }
        // Returning false leaves the touch to the ScrollView's own scrolling.
        return false
      }
    })
    scrollView.viewTreeObserver?.addOnScrollChangedListener(object: ViewTreeObserver.OnScrollChangedListener {
      override fun onScrollChanged() {
        mLastScrollTime = System.currentTimeMillis()
        mOnScrollListener?.onScrollStateChanged(
            this@ScrollViewWrapper,
            OnScrollListener.SCROLL_STATE_DRAGGING
        )
        sendScrollSpace()
      }
    })
}

  override fun isIdle(): Boolean {
    if (mIsDragging) {
      return false
    }
    if (mLastScrollTime == 0L) {
      return true
    }
    // Example: with the last scroll at 1000 ms, the view reads idle only from 1501 ms on.
    return System.currentTimeMillis() - mLastScrollTime > SCROLL_SPACE
  }

  private fun sendScrollSpace() {
    // Removing first keeps at most one pending IDLE, so only the last event's delay counts.
    cancelScrollSpace()
    val message = mHandler.obtainMessage(SCROLL_IDLE_MESSAGE)
    mHandler.sendMessageDelayed(message, SCROLL_SPACE)
  }

  private fun cancelScrollSpace() {
    mHandler.removeMessages(SCROLL_IDLE_MESSAGE)
  }

  override fun setOnScrollListener(scrollListener: OnScrollListener) {
    this.mOnScrollListener = scrollListener
  }

}
