/*
 * Shows one order's details as a recycler list driven by OrderDetailPresenter, which calls back
 * through the IOrderDetailView methods to replace, insert or remove cells and to report load,
 * cancel, resettle and error results. initPage builds the search dialog, sets up adapter
 * deduplication, creates the presenter and then starts the first load itself, because automatic
 * first refresh is switched off. When a detail arrives, the bottom pay bar is shown only for
 * pending-payment orders, and shipped or completed orders also request their logistic trace.
 * Refund failures are sorted by error code into blocking dialogs; closing one reloads the detail
 * and emits "REFRESH_ORDER_LIST" through Apollo.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchDialog
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import unnamed.toResourceString

class OrderDetailFragment : BaseAbsListFragment(), IPageTitleHandler, IOrderDetailView {

    /**
     * Assigned in initPage. Any method that reads it, such as onDataRefresh or updateOrderDetail,
     * throws UninitializedPropertyAccessException if it runs before that assignment.
     */
    private lateinit var mOrderDetailPresenter: OrderDetailPresenter
    /**
     * Holds the last detail passed to getOrderDetailSuccess, and may be null. initPayLayout and
     * the status check both treat null as an empty status string.
     */
    private var mOrderDetail: OrderMainEntity? = null
    private var mSearchDialog: OrderSearchDialog? = null

    /**
     * Every presenter call turns null into "". The search dialog gets the value current at
     * initPage, so a later reassignment of this field does not reach the dialog through that
     * argument.
     */
    var mTradeOrderNo: String? = ""

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return root.findViewById(R.id.swipe_layout)
    }


    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.recycler_view)
    }

    override fun onDataRefresh() {
        mOrderDetailPresenter.loadOrderDetail(mTradeOrderNo ?: "")
    }

    override fun getPageTitle(): String {
        return R.string.order_detail.toResourceString()
    }

    /**
     * Returns null when the adapter is null. The cast is unchecked, so items that are not cells
     * fail only when the list is used.
     */
    override fun getCells(): MutableList<BaseRecyclerCell<*,*>>? {
        return mAdapter?.getItems() as MutableList<BaseRecyclerCell<*,*>>?
    }

    override fun onCellsChange(cells: List<BaseRecyclerCell<*,*>>) {
        // Replaces the list starting at position 0. The no-op callback means nothing runs after
        // the diff finishes.
        mAdapter?.smartSetItems(0, cells, EmptySmartSetFinishListener)
    }

    override fun addCells(position: Int, cells: List<BaseRecyclerCell<*,*>>) {
        mAdapter?.insertItems(position, cells)
    }

    override fun removeCells(start: Int, end: Int) {
        mAdapter?.removeItemRange(start, end)
    }

    override fun getLayoutId(): Int {
        return R.layout.f_order_detail
    }

    override fun initPage() {
        super.initPage()

        mSearchDialog = OrderSearchDialog(
            requireContext(),
            requireView().findViewById(R.id.root),
            ResourceUtil.getString(R.string.order_search),
            mTradeOrderNo
        )

        // With deduplication on, the comparator below decides identity. Only two
        // LogisticDetailCells with equal logisticNo count as the same item.
        mAdapter?.setDeduplicate(true)
        mAdapter?.itemComparator = LogisticNoEqualityChecker
        // With the pull gesture off, reloads come only from triggerRefresh, updateOrderDetail,
        // cancelOrderSuccess and the failure dialog's button.
        setPullToRefreshEnabled(false)

        // Must stay above triggerRefresh so that a refresh can reach the presenter.
        mOrderDetailPresenter = OrderDetailPresenter(this)

        triggerRefresh()

        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            ActivityUtils.finish(this)
        }
        requireView().findViewById<TextView>(R.id.toolbar_title).text =
            viewDisplay.getResString(R.string.order_detail)
        requireView().findViewById<ImageView>(R.id.toolbar_right_iv)
            .setImageResource(R.drawable.ic_search_order)
        requireView().findViewById<ImageView>(R.id.toolbar_right_iv).setOnClickListener {
            mSearchDialog?.show()
        }
    }

    /**
     * The pay bar is rebuilt on every load, so its visibility and click listeners always follow
     * the latest status.
     */
    override fun getOrderDetailSuccess(orderDetail: OrderMainEntity?) {
        this.mOrderDetail = orderDetail
        initPayLayout(mOrderDetail)
        // Shipped or completed orders also load their logistic trace
        val orderStatus = mOrderDetail?.orderStatus ?: ""
        // For example, a status string that OrderStatus maps to ORDER_SHIPPED triggers
        // loadLogisticTrace. A pending-payment order, or a null detail (status ""), falls through
        // to the empty branch.
        when (OrderStatus.getOrderStatus(orderStatus)) {
            OrderStatus.ORDER_SHIPPED, OrderStatus.ORDER_COMPLETE -> {
                mOrderDetailPresenter.loadLogisticTrace(mTradeOrderNo ?: "")
            }
            else -> {
            }
        }
    }

    override fun cancelOrderSuccess() {
        ToastHelper.showToast(R.string.cancel_order_success)
        mOrderDetailPresenter.loadOrderDetail(mTradeOrderNo ?: "")
        // The toast and the detail reload happen before "CANCEL_ORDER" is sent to Apollo.
        Apollo.emit("CANCEL_ORDER")
    }

    override fun orderEvaluateSuccess(it: BaseResponse) {
    }

    /**
     * Opens the payment page with the settle response, using the order detail title as the source
     * label.
     */
    override fun orderResettleSuccess(settleResp: SettleResp) {
        Router.openPay(
            context,
            settleResp,
            ResourceUtil.getString(R.string.order_detail)
        )
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun showError(t: Throwable?) {
        // Shows the error from position 0 while keeping header cells. Both the message and the
        // retry text are derived from the same throwable.
        mAdapter?.showErrorKeepingHeaders(0, t.throwableToString(), t.throwableToStringForRetry())
    }

    override fun needFirstAutoRefresh(): Boolean {
        return false
    }

    override fun getSource(): String {
        return viewDisplay.getResString(R.string.order_detail)
    }

    /**
     * Click listeners are set again on each call, replacing the previous ones rather than stacking
     * them.
     */
    private fun initPayLayout(orderInfo: OrderMainEntity?) {
        val orderStatus = orderInfo?.orderStatus ?: ""
        when (OrderStatus.getOrderStatus(orderStatus)) {
            OrderStatus.ORDER_PENDING_PAY -> {
                requireView().findViewById<View>(R.id.v_shadow).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_pay_info).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_cancel_order).visibility = View.GONE
                // The amount is put into the go_pay_with_money format string. A missing
                // totalPayAmount gives "".
                requireView().findViewById<Button>(R.id.btn_go_pay).text =
                    viewDisplay.getResString(R.string.go_pay_with_money, orderInfo?.totalPayAmount ?: "")
                requireView().findViewById<TextView>(R.id.btn_cancel_pay).setOnClickListener {
                    // Cancelling needs confirmation. Only the positive button logs
                    // "order_cancel_click" and calls cancelOrder; the negative button just closes
                    // the dialog.
                    GxmDialog(requireContext(), this)
                        .message(R.string.cancel_order_confirm)
                        .positiveButton(R.string.confirm) {
                            StatController.onEvent("order_cancel_click")
                            mOrderDetailPresenter.cancelOrder(mTradeOrderNo ?: "")
                        }
                        .negativeButton(R.string.think_about_it)
                        .showWithCheck()
                }
                requireView().findViewById<Button>(R.id.btn_go_pay).setOnClickListener {
                    // Uses the tradeOrderNo carried by the loaded detail, not mTradeOrderNo, and
                    // passes it even when it is null.
                    mOrderDetailPresenter.orderResettle(orderInfo?.tradeOrderNo)
                }
            }
            else -> {
                // Any status other than pending payment hides the pay bar and its shadow.
                requireView().findViewById<RelativeLayout>(R.id.rl_pay_info).visibility = View.GONE
                requireView().findViewById<View>(R.id.v_shadow).visibility = View.GONE
            }
        }
    }

    fun updateOrderDetail() {
        mOrderDetailPresenter.loadOrderDetail(mTradeOrderNo ?: "")
    }

    /**
     * Always logs a failed "apply_refund_click" event before choosing the feedback.
     */
    fun refundOrderItemFailure(ex: BizFailedException) {
        StatController.onEventWithParams(
            "apply_refund_click",
            mapOf("source" to getSource(), "is_success" to "false")
        )
        // The first three codes show a fixed resource message with no title.
        // "MORE_THAN_MEMBER_CANCEL_LIMIT" uses the server message as the body and
        // reach_cancel_limit as the title. Any other code only shows a toast of ex.message.
        when (ex.code) {
            "ORDER_CLOSED" -> {
                showRefundOrderFailureDialog(
                    viewDisplay.getResString(R.string.order_is_canceled_please_refresh)
                )
            }
            "ORDER_EXIST_RMA" -> {
                showRefundOrderFailureDialog(
                    viewDisplay.getResString(R.string.order_can_not_cancel_please_contact_service)
                )
            }
            "ORDER_PICKING" -> {
                showRefundOrderFailureDialog(
                    viewDisplay.getResString(R.string.order_is_already_shipped_can_not_cancel)
                )
            }

            "MORE_THAN_MEMBER_CANCEL_LIMIT" -> {
                showRefundOrderFailureDialog(
                    ex.message ?: "",
                    viewDisplay.getResString(R.string.reach_cancel_limit)
                )
            }
            else -> {
                ToastHelper.showToast(ex.message)
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the "i_know" button is the
     * only way out. That button always reloads the detail and tells the order list to refresh.
     */
    private fun showRefundOrderFailureDialog(message: String, title: String? = "") {
        GxmDialog(requireContext(), this)
            .cancelable(false)
            .cancelOnTouchOutside(false)
            .apply {
                // With the default "" or a null title, no title is set.
                if (!title.isNullOrBlank()) {
                    title(text = title)
                }
            }
            .message(text = message)
            .negativeButton(R.string.i_know) {
                mOrderDetailPresenter.loadOrderDetail(mTradeOrderNo ?: "")
                Apollo.emit("REFRESH_ORDER_LIST")
            }
            .showWithCheck()
    }

    /**
     * Returns false for any pair that is not two LogisticDetailCells, so only logistic cells can
     * ever be treated as duplicates.
     */
    private object LogisticNoEqualityChecker : ItemAdapter.ItemComparator {
        override fun areItemsSame(newItem: Any?, oldItem: Any?): Boolean {
            return if (oldItem is LogisticDetailCell && newItem is LogisticDetailCell) {
                oldItem.logistic.logisticNo == newItem.logistic.logisticNo
            } else {
                false
            }
        }
    }

    /**
     * A shared no-op callback, so smartSetItems always receives a non-null listener.
     */
    private object EmptySmartSetFinishListener : ItemAdapter.SmartSetCallback {
        override fun onSmartSetFinish() {
        }
    }

}
