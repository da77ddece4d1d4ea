/*
 * Loads a trade or shipping order together with its assurance data, then turns the result into
 * recycler cells for the view. It also splices logistic trace cells in after the first cell and
 * expands or collapses them from the logistic footer cell. The presenter keeps the loaded order,
 * the last logistic list, the expanded flag and the show-more flag between calls. Logistic cells
 * read the stored order for their goods image, so loading the order first lets them show that
 * image. Every subscription is handed to addDisposable.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.LogisticDetailInfo
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.OrderDetailAndServiceTag
import com.dorravik.jyf.app.entity.OrderDetailVo
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.entity.ShippingOrderDetailAndServiceTag
import com.dorravik.jyf.app.entity.ShippingOrderDetailVo
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.home.mine.order.OrderModel
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class OrderDetailPresenter(iOrderDetailView: IOrderDetailView) : BasePresenter<IOrderDetailView>(iOrderDetailView), IOrderDetailLogisticView {

    private var orderDetail: OrderMainEntity? = null
    private var logisticList: List<LogisticDetailInfo>? = null
    private var expanded = false
    private var showMoreAction = false
    private val orderModel = OrderModel()


    fun loadOrderDetail(tradeOrderNo: String) {
        // zip emits once, after both requests have answered, and pairs the detail with its
        // assurance response. An error from either request goes to showError instead. Because
        // doOnComplete runs only on completion, refreshComplete is not called after a failure.
        val disposable = async(Flowable.zip(orderModel.getOrderDetail(tradeOrderNo), orderModel.getOrderAssurance(tradeOrderNo, "TRADE_ORDER"), BiFunction { t1: OrderDetailVo, t2: OrderAssuranceResp -> OrderDetailAndServiceTag(t1, t2) }))
                .doOnComplete { ui.refreshComplete() }
                .subscribe2(
                        { detailAndServiceTag ->
                            orderDetail = detailAndServiceTag.orderDetailVo?.orderInfo
                            // The order is stored before the cells are built, so that later
                            // logistic and expand calls can read its first item's image.
                            showDetailCells(orderDetail, detailAndServiceTag.orderAssuranceResp)
                            ui.getOrderDetailSuccess(orderDetail)
                        },
                        { ui.showError(it) }
                )

        addDisposable(disposable)
    }


    fun loadShippingOrderDetail(shippingOrderNo: String) {
        // Stores the shipping order info in the same field as a trade order, so the cell building
        // and logistic code below serve both kinds.
        val disposable = async(Flowable.zip(orderModel.getShippingOrderDetail(shippingOrderNo), orderModel.getOrderAssurance(shippingOrderNo, "SHIPPING_ORDER"), BiFunction { t1: ShippingOrderDetailVo, t2: OrderAssuranceResp -> ShippingOrderDetailAndServiceTag(t1, t2) }))
                .doOnComplete { ui.refreshComplete() }
                .subscribe2(
                        { detailAndServiceTag ->
                            orderDetail = detailAndServiceTag.shippingOrderDetailVo?.shippingOrderInfo
                            showDetailCells(orderDetail, detailAndServiceTag.orderAssuranceResp)
                            ui.getOrderDetailSuccess(orderDetail)
                        },
                        { ui.showError(it) }
                )

        addDisposable(disposable)
    }

    fun cancelOrder(tradeOrderNo: String) {
        // The call runs with a loading display tied to the view. Only success is reported back
        // here.
        val disposable = autoLoading(async(orderModel.cancelOrder(tradeOrderNo)), ui.viewDisplay)
                .netSubscribe({ ui.cancelOrderSuccess() })

        addDisposable(disposable)
    }


    fun orderResettle(tradeOrderNo: String?) {
        val disposable = autoLoading(async(orderModel.settle(tradeOrderNo)), ui.viewDisplay)
                .netSubscribe({ settleResp -> ui.orderResettleSuccess(settleResp) })

        addDisposable(disposable)
    }

    fun loadLogisticTrace(tradeOrderNo: String) {
        // Each load replaces the stored list and resets the flag, so the new footer starts
        // collapsed.
        val disposable = autoLoading(async(orderModel.getLogisticTrace(tradeOrderNo)), ui.viewDisplay)
                .netSubscribe({logisticList ->
                    expanded = false
                    // The list is kept so that expand and collapse can later count and insert its
                    // entries after the first three.
                    this.logisticList = logisticList.logisticList
                    showLogisticCells(logisticList.logisticList)
                }, { ui.showError(it) })

        addDisposable(disposable)
    }

    fun loadLogisticTraceList(orderNos: List<String>) {
        val disposable = autoLoading(async(orderModel.getLogisticTraceList(orderNos)), ui.viewDisplay)
                .netSubscribe({logisticList ->
                    expanded = false
                    // Same as the single-order trace, but for several order numbers in one
                    // request.
                    this.logisticList = logisticList.logisticList
                    showLogisticCells(logisticList.logisticList)
                }, { ui.showError(it) })

        addDisposable(disposable)
    }

    fun orderEvaluate(shipOrderNo: String?, evaluateScore: Int?, evaluateDesc: String?) {
        val disposable = autoLoading(async(orderModel.evaluate(shipOrderNo, evaluateScore, evaluateDesc)), ui.viewDisplay)
                .netSubscribe({ evaluateResp -> ui.orderEvaluateSuccess(evaluateResp) })

        addDisposable(disposable)
    }

    override fun expandLogisticList() {
        val cells = arrayListOf<BaseRecyclerCell<*, *>>()
        // The flag is set before the footer is refreshed so the footer reflects the expanded
        // state.
        expanded = true
        // These are the entries that createLogisticCells left out when it kept only the first
        // three.
        logisticList?.drop(3)?.forEach { detailInfo ->
            val goodsImg = orderDetail?.orderItems?.firstOrNull()?.skuImg
            // Each entry gets the first order item's image. It is null if no order has been
            // loaded.
            cells.add(LogisticDetailCell(detailInfo, goodsImg))
        }
        // the logistic footer cell sits at position 5
        (ui.getCells()?.get(5) as LogisticFooterCell).refreshData(expanded)
        // In the layout for four or more entries, the header sits at 1, three entries at 2 to 4
        // and the footer at 5. Inserting at 5 pushes the footer down: with 10 entries, 7 cells go
        // in and the footer moves to 12. The footer is refreshed before the insert, while it is
        // still at 5.
        ui.addCells(5, cells)
    }

    override fun collapseLogisticList() {
        expanded = false
        // This is the position of the last cell that expand inserted from 5. With 10 entries,
        // drop(3) gives 7, so pos = 5 + 7 - 1 = 11. With no list, it is 5 + 0 - 1 = 4.
        val pos = 5 + (logisticList?.drop(3)?.size ?: 0) - 1
        // After the removal the footer is back at position 5, which is why the refresh below can
        // look it up there.
        ui.removeCells(5, pos)
        (ui.getCells()?.get(5) as LogisticFooterCell).refreshData(expanded)
    }

    private fun showDetailCells(orderDetail:OrderMainEntity?,orderAssuranceResp:OrderAssuranceResp?) {

        ui.onCellsChange(createDetailCells(orderDetail,orderAssuranceResp))
    }

    private fun createDetailCells(orderDetail:OrderMainEntity?,orderAssuranceResp:OrderAssuranceResp?): List<BaseRecyclerCell<*, *>> {
        val cells = arrayListOf<BaseRecyclerCell<*, *>>()

        // Cell order is header, optional shop, optional assurance, goods header, one cell per
        // item, then footer. The header and goods header are added even when the order is null.
        cells.add(OrderHeaderCell(orderDetail,ui))

        // A null order or a blank store id leaves the shop cell out.
        if (!orderDetail?.storeId.isNullOrBlank()){
            cells.add(OrderDetailShopCell(orderDetail))
        }

        // On the BBC channel either non-empty assurance info or non-empty service tags shows the
        // cell. Otherwise only the service tags count.
        if(ChannelManager.IS_BBC){
            if (orderAssuranceResp != null && ( !orderAssuranceResp.assuranceInfo.isNullOrEmpty() || !orderAssuranceResp.serviceTagInfo.isNullOrEmpty())) {
                cells.add(OrderDetailAssuranceCell(orderAssuranceResp,orderDetail?.source.orEmpty()))
            }
        }else{
            if(orderAssuranceResp != null && !orderAssuranceResp.serviceTagInfo.isNullOrEmpty()){
                cells.add(OrderDetailAssuranceCell(orderAssuranceResp,orderDetail?.source.orEmpty()))
            }
        }

        cells.add(OrderDetailGoodsHeaderCell(orderDetail,ui))

        orderDetail?.orderItems?.forEach { detailInfo ->
            detailInfo.orderStatus = orderDetail.orderStatus
            detailInfo.shippingOrderNo = orderDetail.shippingOrderNo
            cells.add(OrderDetailGoodsItemCell(detailInfo,ui,ui.getSource()))
        }

        // The footer cell is added only when an order is present.
        orderDetail?.let { cells.add(OrderDetailFooterCell(it)) }

        return cells
    }


    private fun showLogisticCells(logisticList: List<LogisticDetailInfo>?) {
        val cells = createLogisticCells(logisticList)
        // Position 1 places the logistic cells right after the first detail cell.
        ui.addCells(1, cells)
    }


    private fun createLogisticCells(logisticList: List<LogisticDetailInfo>?): List<BaseRecyclerCell<*, *>> {
        val cells = arrayListOf<BaseRecyclerCell<*, *>>()
        // A null list counts as 0. With exactly 1 entry there is no header and the single entry is
        // shown. With 4 or more, a header, the first three entries and a show-more footer are
        // built. With 0, 2 or 3, a header and every entry are built.
        when (logisticList?.size ?: 0) {
            1 -> {
                showMoreAction = false
                logisticList?.forEach { detailInfo ->
                    val goodsImg = orderDetail?.orderItems?.firstOrNull()?.skuImg
                    cells.add(LogisticDetailCell(detailInfo, goodsImg))
                }
            }
            in 4..Int.MAX_VALUE -> {
                cells.add(LogisticHeaderCell(logisticList))

                showMoreAction = true
                logisticList?.take(3)?.forEach { detailInfo ->
                    val goodsImg = orderDetail?.orderItems?.firstOrNull()?.skuImg
                    cells.add(LogisticDetailCell(detailInfo, goodsImg))
                }
            }
            else -> {
                cells.add(LogisticHeaderCell(logisticList))

                showMoreAction = false
                logisticList?.forEach { detailInfo ->
                    val goodsImg = orderDetail?.orderItems?.firstOrNull()?.skuImg
                    cells.add(LogisticDetailCell(detailInfo, goodsImg))
                }
            }
        }
        // The footer is always appended. After a load the flag is false, so it starts collapsed,
        // and showMoreAction is true only for four or more entries.
        cells.add(LogisticFooterCell(expanded,this,showMoreAction))
        return cells
    }

    companion object
}
