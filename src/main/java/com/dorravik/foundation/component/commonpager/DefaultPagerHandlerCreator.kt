/*
 * Default factory behind CommonPagerManager. Each call builds a new handler or cell, so no
 * instance is shared between pagers.
 */
package com.dorravik.foundation.component.commonpager

import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.base.EmptyCell
import com.dorravik.foundation.recycler.base.ErrorCell

class DefaultPagerHandlerCreator : ICommonPagerHanderCreator {
    override fun createEmptyHandler(): IEmptyHandler {
        return DefaultEmptyHandler()
    }

    override fun createErrorhandler(): IErrorHandler {
        return DefaultErrorHandler()
    }

    /**
     * The cell is built with null as its constructor argument.
     */
    override fun createEmptyCell(): BaseRecyclerCell<*, *> {
        return EmptyCell(null)
    }

    override fun createErrorCell(): BaseRecyclerCell<*, *> {
        return ErrorCell(null)
    }

}
