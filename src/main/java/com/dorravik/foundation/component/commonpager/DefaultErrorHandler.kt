package com.dorravik.foundation.component.commonpager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.R
import com.dorravik.foundation.coreui.widget.ErrorLayout

/**
 * The error view of [R.layout.v_error_layout]: icon, message and a retry text that runs the retry
 * action.
 */
class DefaultErrorHandler : IErrorHandler {
    private var errorLayout: ErrorLayout? = null
    private var retry: (() -> Unit)? = null

    override fun createView(parent: ViewGroup): View {
        // Inflated against the parent for its layout params but not attached; the caller adds it.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.v_error_layout, parent, false) as ErrorLayout
        // The listener reads retry at click time, so an action set after createView still runs;
        // before one is set, a click does nothing.
        layout.setRetryClickListener { retry?.invoke() }
        errorLayout = layout
        return layout
    }

    override fun setErrorContent(errorContent: String?, retryContent: String?) {
        // Before createView there is no layout, so these setters do nothing.
        errorContent?.let { errorLayout?.setTxtError(it) }
        retryContent?.let { errorLayout?.setRetryText(it) }
    }

    override fun setErrorIconRes(iconResId: Int) {
        errorLayout?.setImgError(iconResId)
    }

    override fun setRetryListener(retry: () -> Unit) {
        this.retry = retry
    }
}
