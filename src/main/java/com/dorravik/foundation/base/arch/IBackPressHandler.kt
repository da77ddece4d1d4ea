package com.dorravik.foundation.base.arch

/**
 * Asked on a back press; returns true when it consumed the press.
 */
interface IBackPressHandler {
    /**
     * Return false to leave the press unhandled.
     */
    fun handleBackPress(): Boolean
}
