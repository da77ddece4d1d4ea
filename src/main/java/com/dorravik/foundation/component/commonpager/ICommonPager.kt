package com.dorravik.foundation.component.commonpager

import android.view.View

/**
 * A page's common states around its content: data, error, empty and loading.
 */
interface ICommonPager {
    fun showDataLayout()

    fun showErrorLayout(errorIconResId: Int = -1, errorContent: String? = null, retryContent: String? = null, keepHeaderCount: Int = 0)

    /**
     * -1 and null mean unset; the first keepHeaderCount items stay above the state.
     */
    fun showEmptyLayout(emptyIconResId: Int = -1, emptyTextResId: Int = -1, emptyText: String? = null, keepHeaderCount: Int = 0)

    fun showLoadingLayout(otherVisibility: Int = View.GONE)
}
