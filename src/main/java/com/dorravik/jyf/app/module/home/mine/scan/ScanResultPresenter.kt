/*
 * Loads the scan-pick result for a ship order and bar code off the caller's thread and turns it
 * into list cells for IScanResultView. getResult subscribes to OrderModel.scanPickResult and sends
 * empty results to showEmpty and failures to showError. Non-empty items are grouped first by order
 * time, then by shipping order number. The groups are flattened, in first-seen order, into header
 * cells followed by goods cells.
 */
package com.dorravik.jyf.app.module.home.mine.scan

import com.dorravik.jyf.app.module.home.mine.order.search.OrderTimeHeaderCell
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.ScanPickResultResp
import com.dorravik.jyf.app.module.home.mine.order.OrderModel
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailGoodsItemCell

class ScanResultPresenter(scanResultView: IScanResultView) : BasePresenter<IScanResultView>(scanResultView) {
    private val mOrderModel: OrderModel = OrderModel()

    fun getResult(shipOrderNo: String?, barCode: String, needHeader: Boolean) {
        addDisposable(netSubscribe(mOrderModel.scanPickResult(shipOrderNo, barCode).async()
                .doFinally {
                    // doFinally runs after success, error or disposal, so the refresh indicator
                    // ends in every case.
                    ui.refreshComplete()
                }, { data ->
            if (data.items.isNullOrEmpty()) {
                ui.showEmpty()
            } else {
                onListChanged(barCode, data, needHeader)
            }
        }, { ex ->
            ui.showError(ex)
        }))
    }

    private fun onListChanged(barCode: String, data: ScanPickResultResp, needHeader: Boolean) {
        val cells = createCells(barCode, data, needHeader)
        ui.onCellsChange(cells)
    }

    private fun createCells(barCode: String, data: ScanPickResultResp, needHeader: Boolean): List<BaseRecyclerCell<*, *>> {
        val list: MutableList<BaseRecyclerCell<*, *>> = ArrayList()
        if (needHeader) {
            list.add(BarCodeHeaderCell(barCode))
        }
        data.items?.let {
            // groupBy keeps keys in first-seen order and keeps the original item order inside each
            // group. For example, items with times A, B, A give the groups A:[1,3] and B:[2].
            val tagMultiMap = it.groupBy { subEntity -> subEntity.orderTime }
            for ((timeStr, orderList) in tagMultiMap) {
                list.add(OrderTimeHeaderCell(timeStr))
                // The valueTransform returns each item unchanged, so this is the same as grouping
                // by shippingOrderNo alone.
                val map = orderList.groupBy(keySelector = {
                    it.shippingOrderNo
                }, valueTransform = {
                    it
                })
                map.toList().forEachIndexed { index, pair ->
                    val subEntity = pair.second[0]
                    // The first shipping order under each time header gets the argument 2. Every
                    // later one gets 3 and true.
                    val headerCell = if (index == 0) {
                        ScanResultBrandHeaderCell(subEntity, 2)
                    } else {
                        ScanResultBrandHeaderCell(subEntity, 3, true)
                    }
                    list.add(headerCell)
                    // Each goods cell gets the view and the source text from getSource.
                    val goodsCellList = pair.second.map { goodsItem -> OrderDetailGoodsItemCell(goodsItem, ui, ui.getSource()) }
                    list.addAll(goodsCellList)
                }
            }
        }
        return list
    }
}
