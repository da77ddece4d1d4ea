/*
 * Factory contract the pager manager uses to get empty and error handlers for views and cells for
 * recycler adapters.
 */
package com.dorravik.foundation.component.commonpager

import com.dorravik.foundation.recycler.BaseRecyclerCell

interface ICommonPagerHanderCreator {
    fun createEmptyHandler(): IEmptyHandler
    fun createErrorhandler(): IErrorHandler
    fun createEmptyCell(): BaseRecyclerCell<*,*>
    fun createErrorCell(): BaseRecyclerCell<*,*>
}
