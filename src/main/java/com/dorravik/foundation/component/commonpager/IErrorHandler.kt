package com.dorravik.foundation.component.commonpager

import android.view.View
import android.view.ViewGroup

/**
 * Builds a page's error view and fills it: icon, message, retry text and the retry action.
 */
interface IErrorHandler {
    /**
     * Called before the setters, which fill the view it returned.
     */
    fun createView(parent: ViewGroup): View

    /**
     * A null text keeps the one shown.
     */
    fun setErrorContent(errorContent: String?, retryContent: String?)

    fun setErrorIconRes(iconResId: Int)

    /**
     * Runs when the user taps the retry text.
     */
    fun setRetryListener(retry: () -> Unit)
}
