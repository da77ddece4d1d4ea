package com.dorravik.foundation.coreui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that tells a listener of each scroll change.
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollChangedListener {
        fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    /**
     * One listener; setting another replaces it, null removes it.
     */
    private var listener: OnScrollChangedListener? = null

    fun setOnScollChangedListener(listener: OnScrollChangedListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // super first, so the view's own scroll handling is done before the listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt)
        // x and y are the new scroll offsets, oldx and oldy the previous ones, in px.
        listener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
