package com.dorravik.foundation.component.commonpager

import android.view.ViewGroup

/**
 * Builds a page's empty view ([createEmptyViewGroup]) and sets its text and icon.
 */
interface IEmptyHandler {
    val emptyViewGroup: ViewGroup

    fun createEmptyViewGroup(parent: ViewGroup): ViewGroup

    fun emptyText(emptyText: String)

    fun emptyIcon(iconResId: Int)
}
