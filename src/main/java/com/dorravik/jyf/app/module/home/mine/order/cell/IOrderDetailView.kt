package com.dorravik.jyf.app.module.home.mine.order.cell

import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.module.home.mine.order.IOrderCellView

/**
 * An order detail page (trade order or shipping order) as OrderDetailPresenter drives it: the page
 * holds the cells, the presenter builds them and reports each request's outcome.
 */
interface IOrderDetailView : IOrderCellView {
    /**
     * May be null, and callers must handle that.
     */
    fun getCells(): MutableList<BaseRecyclerCell<*, *>>?
    fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>)
    fun addCells(position: Int, cells: List<BaseRecyclerCell<*, *>>)
    fun removeCells(start: Int, end: Int)
    fun getOrderDetailSuccess(orderDetail: OrderMainEntity?)
    fun cancelOrderSuccess()
    fun refreshComplete()
    /**
     * t may be null.
     */
    fun showError(t: Throwable?)

    /**
     * The page's name, handed to the goods cells as their source.
     */
    fun getSource(): String
}
