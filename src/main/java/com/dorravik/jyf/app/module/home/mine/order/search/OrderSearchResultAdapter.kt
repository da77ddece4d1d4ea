/*
 * Turns order-search results into a flat list of recycler cells. The list starts with a
 * category/keyword header, then for each order-time group a time header, one brand header per
 * order number, and one goods cell per sub-entity. setRequestParams must be called before a
 * request, because getParam builds the POST body from the stored values. createCells builds the
 * first page and appendCells continues later pages. Both record the page's last entity so the next
 * page can extend a time or order group that crosses the page boundary instead of repeating its
 * headers.
 */
package com.dorravik.jyf.app.module.home.mine.order.search

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.entity.OrderSearchReq
import com.dorravik.jyf.app.entity.OrderSubEntity
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailGoodsItemCell
import java.lang.reflect.Type

class OrderSearchResultAdapter(
    private val ui: BaseUi
) : RequestAdapter<OrderSubEntity>() {

    private var category: OrderSearchCategoryVo? = null
    private var keyWord: String = ""
    private var shippingOrderNo: String? = null
    private var orderNo: String? = null
    /**
     * Tail of the most recently built page; null until a non-empty page arrives, in which case
     * appendCells treats every group as new.
     */
    private var lastEntity: OrderSubEntity? = null


    /**
     * Only stores the values; they take effect the next time getParam is called, so set them
     * before starting a search.
     */
    fun setRequestParams(
        keyWord: String,
        category: OrderSearchCategoryVo?,
        shippingOrderNo: String?,
        orderNo: String?
    ) {
        this.category = category
        this.keyWord = keyWord
        this.shippingOrderNo = shippingOrderNo
        this.orderNo = orderNo
    }

    override fun getType(): Type {
        // An anonymous TypeToken subclass keeps the generic ListData<OrderSubEntity> type at
        // runtime so Gson can parse the page.
        return object :
            TypeToken<ListData<OrderSubEntity>>() {}.type
    }

    override fun getUrl(): String {
        return "ecommerce/trade/order/search"
    }

    override fun getParam(): BaseListRequest {
        return OrderSearchReq(
            orderNo,
            shippingOrderNo,
            keyWord,
            category?.value
        ).apply {
            // Asks for up to 1000 entries per request.
            pageSize = 1000
        }
    }

    override fun createCells(data: ListData<OrderSubEntity>?): MutableList<BaseRecyclerCell<*, *>> {


        val cellList = mutableListOf<BaseRecyclerCell<*, *>>()
        // The header is added only for a non-empty list, so an empty result yields no cells at
        // all.
        if (data?.list?.isNotEmpty() == true) {
            cellList.add(SearchCategoryHeaderCell(category?.name, keyWord))
        }
        // groupBy keeps keys in first-appearance order, so groups follow the server order;
        // entities sharing an orderTime but not adjacent are merged into the first group.
        data?.list?.groupBy {
            it.orderTime
        }?.let {
            it.forEach {
                val orderTime = it.key
                val orderList = it.value
                cellList.add(OrderTimeHeaderCell(orderTime))
                //遍历每一个订单
                orderList.groupBy { it.orderNo }.entries.forEachIndexed { index, entry ->
                    val orders = entry.value


                    // The first order in each time group gets a style-2 brand header, and the rest
                    // get style 3.
                    if (index == 0) {
                        cellList.add(
                            getFirstBrandHeaderCell(orders.get(0))
                        )
                    } else {
                        cellList.add(
                            getOtherBrandHeaderCell(orders.get(0))
                        )
                    }
                    orders.forEach {
                        cellList.add(OrderDetailGoodsItemCell(it, ui, ResourceUtil.getString(
                            R.string.order_search
                        )))
                    }
                }
            }
        }
        if (data?.list?.isNotEmpty() == true) {
            lastEntity = data.list.last()
        }
        return cellList

    }

    override fun appendCells(data: ListData<OrderSubEntity>?): MutableList<BaseRecyclerCell<*, *>> {
        val cellList = mutableListOf<BaseRecyclerCell<*, *>>()
        data?.list?.groupBy {
            it.orderTime
        }?.let {
            it.forEach {
                val orderTime = it.key
                val orderList = it.value
                // Example: the previous page ended with time T and order A, and this page starts
                // with T/A items; no time header or brand header is added, so the goods continue
                // under the existing headers.
                if (orderTime != lastEntity?.orderTime) {
                    cellList.add(OrderTimeHeaderCell(orderTime))
                }
                //遍历每一个订单
                orderList.groupBy { it.orderNo }.entries.forEachIndexed { index, entry ->
                    val orderNo = entry.key
                    val orders = entry.value
                    // Every order number in the page is compared with the previous tail, not just
                    // the first one.
                    if (orderNo != lastEntity?.orderNo) {

                        if (index == 0) {
                            // A first order whose time matches the previous tail continues an
                            // existing time group, so it gets the non-first style.
                            if (orders.get(0).orderTime != lastEntity?.orderTime) {
                                cellList.add(
                                    getFirstBrandHeaderCell(orders.get(0))
                                )
                            } else {
                                cellList.add(
                                    getOtherBrandHeaderCell(orders.get(0))
                                )
                            }
                        } else {
                            cellList.add(
                                getOtherBrandHeaderCell(orders.get(0))
                            )
                        }
                    }
                    orders.forEach {
                        cellList.add(OrderDetailGoodsItemCell(it, ui, ResourceUtil.getString(
                            R.string.order_search
                        )))
                    }
                }
            }
        }
        // Updated after building, so the next page compares against this page's tail.
        if (data?.list?.isNotEmpty() == true) {
            lastEntity = data.list.last()
        }

        return cellList
    }

    /**
     * 是否使用post请求方式
     */
    override fun usePostMethod(): Boolean {
        return true
    }

    private fun getFirstBrandHeaderCell(entity: OrderSubEntity): SearchBrandHeaderCell {
        // A brand header built while either an order number or a shipping number is set passes
        // highLightBrandName = false.
        if (orderNo.isNullOrEmpty() && shippingOrderNo.isNullOrEmpty()) {
            return SearchBrandHeaderCell(
                entity,
                2
            )
        } else {
            return SearchBrandHeaderCell(
                entity,
                2,
                highLightBrandName = false
            )
        }
    }

    private fun getOtherBrandHeaderCell(entity: OrderSubEntity): SearchBrandHeaderCell {
        // Same number check as above; both branches pass highShippingOrderStatus = true and differ
        // only in brand highlighting.
        if (orderNo.isNullOrEmpty() && shippingOrderNo.isNullOrEmpty()) {
            return SearchBrandHeaderCell(
                entity,
                3,
                highLightBrandName = true,
                highShippingOrderStatus = true
            )
        } else {
            return SearchBrandHeaderCell(
                entity,
                3,
                highLightBrandName = false,
                highShippingOrderStatus = true
            )
        }

    }
}
