package com.dorravik.foundation.coreui.pageloader.detector

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dorravik.foundation.coreui.dataloader.LoadStatus
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * Asks for the next page once the last visible item is within [PRELOAD_SIZE] rows of the end,
 * while no load runs, the list shows no state cell and the last page said more follow.
 */
class LoadMoreDetector<T>(private val recyclerView: RecyclerView, private val adapter: LmAdapter) : ILoadMoreDetector<T> {

    private var loadMoreCb: (() -> Unit)? = null
    /**
     * Starts DONE with no page, so nothing is asked for before the first page arrives.
     */
    private var loadStatus = LoadStatus.DONE
    private var currentPage: ListData<T>? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled also fires with 0, 0 after a layout change; only real scrolls check.
                if (dx != 0 || dy != 0) {
                    checkLoadMore()
                }
            }
        })
    }

    override fun setLoadMoreCb(cb: () -> Unit) {
        loadMoreCb = cb
    }

    override fun setLoadStatus(loadStatus: LoadStatus) {
        this.loadStatus = loadStatus
    }

    override fun setCurrentPage(listData: ListData<T>) {
        currentPage = listData
    }

    override fun hasMorePage(): Boolean {
        // No page yet: no more.
        val pagination = currentPage?.pagination ?: return false
        // A total of -1 is unknown: paging goes on while the last page brought items.
        if (pagination.total == -1) {
            return !currentPage?.list.isNullOrEmpty()
        }
        // E.g. current 3 of totalPage 5 means more; 5 of 5 means none.
        return pagination.current < pagination.totalPage()
    }

    override fun reset() {
        loadStatus = LoadStatus.DONE
        currentPage = null
    }

    private fun checkLoadMore() {
        // A load under way or the last page reached: no call.
        if (loadStatus == LoadStatus.LOADING || loadStatus == LoadStatus.LOADING_MORE || !hasMorePage()) {
            return
        }
        // An empty list, or an empty, error or no-more cell shown: nothing to page after.
        if (adapter.itemCount == 0 || adapter.isEmptyShown || adapter.isErrorShown || adapter.isNoMoreShown) {
            return
        }
        // For a staggered grid the largest last position over all spans counts; an empty array
        // stops the check. Other layout managers never load more.
        val lastVisible = when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: return
            else -> return
        }
        // E.g. with 30 items the call comes once the last visible position is 24 or more.
        if (lastVisible >= adapter.itemCount - 1 - PRELOAD_SIZE) {
            // Repeats on each scroll step until the loader sets LOADING or LOADING_MORE.
            loadMoreCb?.invoke()
        }
    }

    companion object {
        const val PRELOAD_SIZE = 5
    }
}
