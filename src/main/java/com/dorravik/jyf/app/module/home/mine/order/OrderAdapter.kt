/*
 * Loads a paged order list over POST and turns each page into OrderCardCell rows, marking which
 * orders start a new time group and which one gets bottom padding. The constructor flag picks
 * between the shipping-order list URL and the order list URL. createCells handles the first page
 * and appendCells handles later pages. The two are linked through mLastCellCreateDate, so time
 * grouping continues across page boundaries.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.rx.dateToLinuxTime
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.entity.request.OrderListRequest
import java.lang.reflect.Type

class OrderAdapter(private val orderStatus: List<String>, val ui: BaseUi, private val isShippingOrder: Boolean = false)
    : RequestAdapter<OrderMainEntity>() {

    /**
     * Time value of the last order on the most recently built page, or null when that order has no
     * orderTime; appendOrderCells compares the next page's first order against it. It stays 0L
     * until a page is built, and an empty page leaves it unchanged.
     */
    private var mLastCellCreateDate: Long? = 0L

    override fun createCells(listData: ListData<OrderMainEntity>) = createOrderCells(listData)

    override fun appendCells(data: ListData<OrderMainEntity>) = appendOrderCells(data)

    override fun getUrl() = if (this.isShippingOrder)
        "ecommerce/trade/shippingorder/list"
    else
        "ecommerce/trade/order/list"

    override fun getParam(): BaseListRequest {
        return OrderListRequest(orderStatus)
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can parse
     * the response as ListData of OrderMainEntity rather than raw maps.
     */
    override fun getType(): Type = object : TypeToken<ListData<OrderMainEntity>>() {}.type

    override fun usePostMethod(): Boolean {
        return true
    }

    private fun createOrderCells(listData: ListData<OrderMainEntity>): MutableList<BaseRecyclerCell<*, *>> {
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()
        for ((index, order) in listData.list.withIndex()) {
            // Example: times A, A, B give headers on the first and third orders and bottom padding
            // on the third; two orders whose orderTime is both null count as the same group.
            when {
                index == 0 -> // 第一个显示时间分类
                    order.showTimeCategory = true
                else -> {
                    if (index == listData.list.size - 1) order.showBottomPadding = true //最后一个底部增加一个padding
                    // A null orderTime maps to null instead of being passed to dateToLinuxTime, so
                    // null against null compares equal and null against a time starts a new group.
                    val lastTime  = if (listData.list[index - 1].orderTime != null) dateToLinuxTime(listData.list[index - 1].orderTime!!) else null
                    val curTime = if (order.orderTime != null) dateToLinuxTime(order.orderTime!!) else null
                    if (lastTime != curTime) order.showTimeCategory = true
                }
            }
        }
        if (listData.list.isNotEmpty())
            // Saved after grouping so a later appendCells call can continue from this page's last
            // order.
            mLastCellCreateDate = if (listData.list[listData.list.size - 1].orderTime != null) dateToLinuxTime(listData.list[listData.list.size - 1].orderTime!!) else null
        // The flags were set on the entity objects themselves, so each cell receives an order that
        // is already marked.
        for (item in listData.list) {
            cells.add(OrderCardCell(item, ui))
        }
        return cells
    }


    private fun appendOrderCells(listData: ListData<OrderMainEntity>): MutableList<BaseRecyclerCell<*, *>> {
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()
        for ((index, order) in listData.list.withIndex()) {
            when {
                // Unlike the first page, the first order here gets a header only when its time
                // differs from the previous page's last order; if both are A, no header is
                // repeated.
                index == 0 -> {
                    val curTime = if (order.orderTime != null) dateToLinuxTime(order.orderTime!!) else null
                    if (curTime != mLastCellCreateDate) {
                        order.showTimeCategory = true
                    }
                }
                else -> {
                    if (index == listData.list.size - 1) order.showBottomPadding = true //最后一个底部增加一个padding
                    val lastTime  = if (listData.list[index - 1].orderTime != null) dateToLinuxTime(listData.list[index - 1].orderTime!!) else null
                    val curTime = if (order.orderTime != null) dateToLinuxTime(order.orderTime!!) else null
                    if (lastTime != curTime) order.showTimeCategory = true
                }
            }
        }
        if (listData.list.isNotEmpty())
            // Updated again so the next page compares against this page's last order.
            mLastCellCreateDate = if (listData.list[listData.list.size - 1].orderTime != null) dateToLinuxTime(listData.list[listData.list.size - 1].orderTime!!) else null
        for (item in listData.list) {
            cells.add(OrderCardCell(item, ui))
        }
        return cells
    }
}
