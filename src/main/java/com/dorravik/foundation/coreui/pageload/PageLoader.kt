/*
 * Drives a paged RecyclerView list by connecting a data loader, a scroll-based load-more detector
 * and a binder that writes cells into the adapter. createFlowable resets the loader and the
 * detector before returning a new flowable, so each call starts from the first page. The loader
 * reports back through three callbacks. Load status goes to the detector and toggles the adapter's
 * load-more footer. Each page updates the detector and is then bound as cells.
 */
package com.dorravik.foundation.coreui.pageload

import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreui.pageloader.databinder.DefaultDataBinder
import com.dorravik.foundation.coreui.pageloader.databinder.IDataBinder
import com.dorravik.foundation.coreui.dataloader.IDataLoader
import com.dorravik.foundation.coreui.dataloader.LoadStatus
import com.dorravik.foundation.coreui.dataloader.OneFlowDataLoader
import com.dorravik.foundation.coreui.pageloader.detector.ILoadMoreDetector
import com.dorravik.foundation.coreui.pageloader.detector.LoadMoreDetector
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.MainHandler
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.base.LmAdapter
import io.reactivex.Flowable

class PageLoader<T>(private val recyclerView: RecyclerView, private val adapter: LmAdapter, internal val requestProvider: RequestProvider) {
    /**
     * Passed to the binder on every page, along with the load-more flag and the no-more setting.
     */
    var keepHeaderCount = 0
    /**
     * 在请求结束显示没有更多数据提示
     */
    var showNoMoreContent = false
    var usePost = true
    private val dataLoader : IDataLoader<T> = OneFlowDataLoader<T>(this, this::onLoad, this::onPageData, this::onError)
    private val loadMoreDetector : ILoadMoreDetector<T> = LoadMoreDetector<T>(recyclerView, adapter)
    private val dataBinder : IDataBinder<T> = DefaultDataBinder()
    var cellCreator: CellCreator<T>? = null

    init {
        // When the detector sees the list scrolled far enough, it asks the loader for the next
        // page.
        loadMoreDetector.setLoadMoreCb(this::onLoadMoreDetected)
    }

    fun createFlowable(): Flowable<PageData<T>> {
        reset()
        return dataLoader.createFlowable()
    }

    private fun reset() {
        dataLoader.reset()
        loadMoreDetector.reset()
    }

    private fun onLoadMoreDetected() {
        dataLoader.loadMore()
    }

    private fun onLoad(loadStatus : LoadStatus) {
        // The detector receives the status at once, before the posted footer change runs.
        loadMoreDetector.setLoadStatus(loadStatus)
        MainHandler.post(Runnable {
            if(loadStatus == LoadStatus.LOADING_MORE) {
                adapter.showLoadMore()
            } else {
                adapter.hideLoadMore()
            }
        }, 0L)
    }

    private fun onPageData(pageData: PageData<T>) {
        // Setting the page first makes hasMorePage reflect this page when the binder is called.
        // With no cellCreator, nothing is bound.
        loadMoreDetector.setCurrentPage(pageData.listData)
        cellCreator?.let {
            dataBinder.bind(pageData.isLoadMore, adapter, keepHeaderCount, loadMoreDetector.hasMorePage(), showNoMoreContent, it.createCells(pageData.listData.list))
        }
    }

    private fun onError(isLoadMore : Boolean, t : Throwable) {
        // Errors on the first page produce no toast here.
        if(isLoadMore) {
            ToastHelper.showToast(t.throwableToString())
        }
    }
}
