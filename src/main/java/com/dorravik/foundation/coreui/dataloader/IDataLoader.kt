/*
 * Contract for a paged loader: one stream of pages, plus calls to reset paging and request the
 * next page.
 */
package com.dorravik.foundation.coreui.dataloader

import com.dorravik.foundation.coreui.pageload.PageData
import io.reactivex.Flowable

interface IDataLoader<T> {

    fun createFlowable(): Flowable<PageData<T>>

    fun reset()

    fun loadMore()

}
