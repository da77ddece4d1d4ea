package com.dorravik.foundation.component.commonpager

import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * The page states of a list, shown as state cells of its adapter below the kept headers.
 */
class CommonPagerList(recyclerView: RecyclerView, private val adapter: LmAdapter) : ICommonPager {

    /**
     * Hides every state cell (loading, empty, error) so only the data cells show.
     */
    override fun showDataLayout() {
        adapter.hideLoading()
        adapter.hideEmpty()
        adapter.hideError()
    }

    override fun showErrorLayout(errorIconResId: Int, errorContent: String?, retryContent: String?, keepHeaderCount: Int) {
        adapter.showErrorKeepingHeaders(keepHeaderCount, errorContent, retryContent)
    }

    override fun showEmptyLayout(emptyIconResId: Int, emptyTextResId: Int, emptyText: String?, keepHeaderCount: Int) {
        // -1 (unset) keeps the cell's icon and text.
        val icon = if (emptyIconResId == -1) 0 else emptyIconResId
        // A given string wins over the text resource id.
        if (emptyText != null) {
            adapter.showEmptyWithIconAndText(keepHeaderCount, icon, emptyText)
        } else {
            adapter.showEmptyWithIconAndTextRes(keepHeaderCount, icon, emptyTextResId)
        }
    }

    override fun showLoadingLayout(otherVisibility: Int) {
        adapter.resetLoadingHeaders(0)
    }
}
