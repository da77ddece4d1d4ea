/*
 * Keeps a view visible by scrolling its container whenever layout shows the view's bottom sits
 * below the window's visible frame. init stores both views and ties cleanup to the lifecycle, and
 * startScroll then registers for global layout callbacks. Each callback compares window
 * coordinates and posts a delayed scroll. ON_DESTROY drops the view references, after which
 * callbacks do nothing.
 */
package com.dorravik.jyf.app.utils.keyboardkeepout

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class KeyboardKeepOutViewImpl : ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver{

    companion object {

    }

    private var container: View? = null

    private var keepOutView: View? = null

    private val rect = Rect()

    private val locations = IntArray(2)

    fun init(container: View, keepOutView: View, lifecycleOwner: LifecycleOwner) {
        this.container = container
        this.keepOutView = keepOutView
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun startScroll() {
       container?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        container?.getWindowVisibleDisplayFrame(rect)
        // keepOutView位于窗口坐标
        keepOutView?.getLocationInWindow(locations)
        // Example: a top of 1500 plus a height of 100 gives a bottom of 1600, and with a frame
        // bottom of 1200 and a current scrollY of 0, the target becomes 400.
        val keepOutViewBottom = (locations.getOrNull(1) ?: 0) + (keepOutView?.height ?: 0)
        if (keepOutViewBottom > rect.bottom) {
            // The current scrollY is added because scrollTo takes an absolute offset, not a delta.
            val scrollY = keepOutViewBottom - rect.bottom + (container?.scrollY ?: 0)
            if (scrollY > 0) {
                container?.postDelayed({
                    container?.scrollTo(0, scrollY)
                }, 50)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun clear() {
        container = null
        keepOutView = null
    }

}
