/*
 * Keeps the default page layout and the handler creator in one shared object, so error and empty
 * pages can be customised for the whole app in one place. Plain views are wrapped in CommonPager,
 * while lists first get the adapter's cells from the creator and are then wrapped in
 * CommonPagerList.
 */
package com.dorravik.foundation.component.commonpager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.R
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * 全局管理类，对与错误、空白页，提供全局自定义的途径
 */
object CommonPagerManager {
    private var layout: Int = R.layout.v_common_page_template
    private var handlerCreator: ICommonPagerHanderCreator = DefaultPagerHandlerCreator()

    /**
     * Delegates to the shared creator, so swapping the creator changes every pager's handlers at
     * once.
     */
    internal fun createErrorHandler(): IErrorHandler {
        return handlerCreator.createErrorhandler()
    }

    internal fun createEmptyHandler(): IEmptyHandler {
        return handlerCreator.createEmptyHandler()
    }


    fun with(view: View, layoutRes: Int = this.layout): CommonPager {
        return CommonPager(view, layoutRes)
    }


    fun with(recyclerView: RecyclerView, adapter: LmAdapter): CommonPagerList {
        adapter.setErrorCell(handlerCreator.createEmptyCell())
        adapter.setEmptyCell(handlerCreator.createErrorCell())
        return CommonPagerList(recyclerView, adapter)
    }

}
