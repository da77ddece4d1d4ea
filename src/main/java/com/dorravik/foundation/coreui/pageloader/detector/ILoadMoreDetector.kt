package com.dorravik.foundation.coreui.pageloader.detector

import com.dorravik.foundation.coreui.dataloader.LoadStatus
import com.dorravik.foundation.coreui.easylist.ListData

/**
 * Watches the list and asks for the next page when its end comes near.
 */
interface ILoadMoreDetector<T> {
    fun setLoadMoreCb(cb: () -> Unit)

    /**
     * The loader reports its status here; no page is asked for while one loads.
     */
    fun setLoadStatus(loadStatus: LoadStatus)

    /**
     * The page just loaded, whose pagination tells whether another one follows.
     */
    fun setCurrentPage(listData: ListData<T>)

    fun hasMorePage(): Boolean

    /**
     * Back to DONE with no page, so hasMorePage is false until a page is set.
     */
    fun reset()
}
