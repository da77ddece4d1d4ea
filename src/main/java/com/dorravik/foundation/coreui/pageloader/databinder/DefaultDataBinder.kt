package com.dorravik.foundation.coreui.pageloader.databinder

import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * A first page replaces everything after the kept headers (an empty one shows the empty state), a
 * next page is appended; after the last page the "no more" footer shows when asked for.
 */
class DefaultDataBinder<T> : IDataBinder<T> {

    override fun bind(
        isLoadMore: Boolean,
        adapter: LmAdapter,
        keepHeaderCount: Int,
        hasMorePage: Boolean,
        showNoMoreContent: Boolean,
        cells: List<BaseRecyclerCell<*, *>>
    ) {
        if (!isLoadMore) {
            // Clears every item past the kept headers before the new page goes in.
            adapter.removeItemRange(keepHeaderCount, adapter.itemCount - 1)
            if (cells.isEmpty()) {
                // 0 icon and 0 text keep the empty cell's own ones.
                adapter.showEmptyWithIconAndTextRes(keepHeaderCount, 0, 0)
                return
            }
        }
        adapter.addItems(cells)
        // The footer follows only the cells of the last page.
        if (!hasMorePage && showNoMoreContent) {
            // 0 keeps the footer's own text.
            adapter.showNoMoreRes(0)
        }
    }
}
