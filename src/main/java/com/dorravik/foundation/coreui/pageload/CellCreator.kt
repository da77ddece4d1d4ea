/*
 * Turns one page of loaded data, which may be null, into recycler cells.
 */
package com.dorravik.foundation.coreui.pageload

import com.dorravik.foundation.recycler.BaseRecyclerCell

interface CellCreator<D> {


    fun createCells(pageData: List<D>?): List<BaseRecyclerCell<*, *>>
}
