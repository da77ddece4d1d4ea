/*
 * Drives a paged list from one Rx stream. Subscribing sends a refresh signal, and each loadMore
 * call pushes a load-more signal. switchMap turns the latest signal into a network page request
 * and drops any request still in flight. Each page received updates lastListData, which sets the
 * next page number, and each status change is reported through onLoad.
 */
package com.dorravik.foundation.coreui.dataloader

import android.util.Log
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreui.easylist.EasyListConverter
import com.dorravik.foundation.coreui.easylist.ICommonApi
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.PageData
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.RequestMapper
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Function

/**
 * Handling Flowable in one way:
 * refresh and load-more signals are emitted into one Flowable,
 * each signal is switched to a page request.
 */
class OneFlowDataLoader<T>(
    private val pageLoader: PageLoader<T>,
    private val onLoad: (LoadStatus) -> Unit,
    private val onPageData: (pageData: PageData<T>) -> Unit,
    private val onError: (isLoadMore: Boolean, error: Throwable) -> Unit
) : IDataLoader<T> {

    /**
     * Last page received; loadMoreRequest reads its pagination to pick the next page number.
     */
    @Volatile
    private var lastListData: ListData<T>? = null

    /**
     * Set only when the Flowable is subscribed, so loadMore sends no signal before
     * createFlowable's result is subscribed.
     */
    @Volatile
    private var emitter: FlowableEmitter<Boolean>? = null

    @Volatile
    private var loadStatus: LoadStatus = LoadStatus.DONE

    /**
     * Clears paging state and status without sending a signal or notifying onLoad.
     */
    override fun reset() {
        lastListData = null
        loadStatus = LoadStatus.DONE
    }

    override fun createFlowable(): Flowable<PageData<T>> {
        return Flowable.create(FlowableOnSubscribe<Boolean> {
            L.d("onSubscribed")
            emitter = it
            // The first signal is always a refresh, so subscribing loads page 1.
            emitter?.onNext(false)
            onLoadStart(false)
        }, BackpressureStrategy.BUFFER)
            .switchMap {
                val request = if (it) loadMoreRequest() else refreshRequest()
                createRequestFlowable(
                    request, it
                ).onErrorResumeNext(Function<Throwable, Flowable<PageData<T>>> { t ->
                    L.d(Log.getStackTraceString(t))
                    // A failed load-more is reported and replaced by an empty stream, so the outer
                    // Flowable stays alive for later signals; any other failure ends the stream.
                    if (loadStatus === LoadStatus.LOADING_MORE) {
                        onLoadError(t)
                        Flowable.empty()
                    } else {
                        Flowable.error(t)
                    }
                })
            }.async()
            .doOnNext {
                // Stored before the callbacks, so a loadMore started from onPageData computes its
                // page from this result.
                lastListData = it.listData
                onPageData(it)
            }
            .doOnNext {
                onLoadDone(it.isLoadMore)
            }
            .doOnError {
                onLoadError(it)
            }
            .doFinally {
                // Runs on completion, error or cancellation, so onLoad always ends with DONE, even
                // after onLoadError has already sent DONE.
                onLoadDone(false)
            }
    }

    override fun loadMore() {
        // switchMap drops a request that is still running when this signal arrives.
        emitter?.onNext(true)
        onLoadStart(true)
    }

    private fun onLoadError(e: Throwable) {
        onError(loadStatus == LoadStatus.LOADING_MORE, e)
        loadStatus = LoadStatus.DONE
        onLoad(loadStatus)
    }

    private fun onLoadDone(isLoadMore: Boolean) {
        loadStatus = if (isLoadMore) LoadStatus.LOADING_MORE_DONE else LoadStatus.DONE
        onLoad(loadStatus)
    }

    private fun onLoadStart(isLoadMore: Boolean) {
        loadStatus = if (isLoadMore) LoadStatus.LOADING_MORE else LoadStatus.LOADING
        onLoad(loadStatus)
    }

    private fun refreshRequest(): BaseListRequest {
        return pageLoader.requestProvider.getRequest().also {
            // Refresh always restarts at page 1, and a page size of 0 falls back to
            // Config.PAGE_SIZE.
            it.current = 1
            if (it.pageSize == 0) it.pageSize = Config.PAGE_SIZE
        }
    }

    private fun loadMoreRequest(): BaseListRequest {
        return pageLoader.requestProvider.getRequest().also {
            if (lastListData?.pagination != null) {
                // Example: a last page with current 3 requests page 4. Without pagination, the
                // provider's own current value is kept.
                it.current = lastListData!!.pagination!!.current.plus(1)

            }
            if (it.pageSize == 0) it.pageSize = Config.PAGE_SIZE
        }
    }

    private fun createRequestFlowable(
        request: BaseListRequest,
        isLoadMore: Boolean
    ): Flowable<PageData<T>> {
        // POST sends the request as a body, while GET flattens it to a query map. The response is
        // parsed by the provider's type, and the page is tagged as a refresh or a load-more.
        return (if (pageLoader.usePost) RetrofitServiceManager
            .create(ICommonApi::class.java)
            .commonListServiceByPost(pageLoader.requestProvider.getUrl(), request)
        else RetrofitServiceManager.create(ICommonApi::class.java)
            .commonListService(pageLoader.requestProvider.getUrl(), RequestMapper.toMap(request))).map(
            EasyListConverter(pageLoader.requestProvider.getType())
        ).checkException().map { it: BaseResponse ->
            PageData(isLoadMore, it as ListData<T>)
        }.async()
    }

}
