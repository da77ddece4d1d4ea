package com.dorravik.foundation.coreui.pageloader.databinder

import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * Puts the cells of one loaded page into the list.
 */
interface IDataBinder<T> {
    /**
     * isLoadMore false means a first page, which replaces everything after the first
     * keepHeaderCount items.
     */
    fun bind(
        isLoadMore: Boolean,
        adapter: LmAdapter,
        keepHeaderCount: Int,
        hasMorePage: Boolean,
        showNoMoreContent: Boolean,
        cells: List<BaseRecyclerCell<*, *>>
    )
}
