/*
 * Shows one shipping order's detail as a list page whose cells are supplied by
 * OrderDetailPresenter, above a header with status, counts and an evaluate button. initPage sets
 * up the adapter, creates the presenter and starts the first load; the presenter then calls back
 * into the IOrderDetailView methods to edit cells, report success or errors and end the refresh.
 * For shipped or completed orders it also requests logistic traces, counts picked items from the
 * local database off the main thread, and sets the evaluate button's state. mShippingOrderNo,
 * mOrderStatus and mPushEvaluated are read from initPage onward, so they are expected to be set
 * before it runs.
 */
package com.dorravik.jyf.app.module.home.mine.order.shipping

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DrawableUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.R
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.home.mine.order.cell.IOrderDetailView
import com.dorravik.jyf.app.module.home.mine.order.cell.LogisticDetailCell
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailPresenter
import com.dorravik.jyf.app.module.home.mine.order.OrderEvaluateDialog
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchDialog
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import io.reactivex.Flowable
import unnamed.isNetTrueCompat
import unnamed.toColor
import unnamed.toIntIgnoreException
import unnamed.toResourceString

class ShippingOrderDetailFragment : BaseAbsListFragment(), IPageTitleHandler, IOrderDetailView {

    /**
     * Assigned only in initPage; any loader call (onDataRefresh, updateOrderDetail, dialog
     * buttons) made before that throws because the property is lateinit.
     */
    private lateinit var mOrderDetailPresenter: OrderDetailPresenter
    /**
     * Holds the last detail that was not closed; the evaluate-success path and the wait-pick count
     * read it, so a closed result leaves the previous value in place.
     */
    private var mOrderDetail : OrderMainEntity?= null
    private var mSearchDialog : OrderSearchDialog?= null

    /**
     * Null is turned into an empty string at every load call rather than skipping the request.
     */
    var mShippingOrderNo: String? = ""

    var mOrderStatus: String? = ""

    /**
     * When true, performNotEvaluated clicks the evaluate button itself, so the evaluate dialog
     * opens as soon as an unevaluated shipped or completed order is shown.
     */
    var mPushEvaluated: Boolean? = false

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return root.findViewById(R.id.swipe_layout)
    }

    override fun onDataRefresh() {
        mOrderDetailPresenter.loadShippingOrderDetail(mShippingOrderNo ?: "")
    }

    override fun getPageTitle(): String {
        return R.string.shipping_order_detail.toResourceString()
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.recycler_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.f_shipping_order_detail
    }

    /**
     * The first load is started by initPage itself, after the presenter exists, instead of by the
     * base class.
     */
    override fun needFirstAutoRefresh(): Boolean {
        return false
    }

    override fun initPage() {
        super.initPage()
        StatController.onEventWithParams(
            "shipping_order_detail_enter", mapOf("status" to mOrderStatus)
        )
        // context!! throws if the fragment is not attached; the dialog is given the root
        // RelativeLayout and the order number to search within.
        mSearchDialog = OrderSearchDialog(context!!, requireView().findViewById<RelativeLayout>(R.id.root), ResourceUtil.getString(R.string.shipping_order_search), shippingOrderNo = mShippingOrderNo)
        // With deduplication on, LogisticNoComparator decides which incoming cells count as
        // already present.
        mAdapter?.setDeduplicate(true)
        mAdapter?.setItemComparator(LogisticNoComparator)
        setPullToRefreshEnabled(false)
        // Created before triggerRefresh so the lateinit presenter is set before anything can reach
        // the loaders.
        mOrderDetailPresenter = OrderDetailPresenter(this)
        triggerRefresh()
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener { ActivityUtils.finish(this) }
        requireView().findViewById<TextView>(R.id.toolbar_title).text = viewDisplay.getResString(R.string.shipping_order_detail)
        requireView().findViewById<ImageView>(R.id.toolbar_right_iv).setImageResource(R.drawable.ic_search_order)
        requireView().findViewById<ImageView>(R.id.toolbar_right_iv).setOnClickListener { mSearchDialog?.show() }
    }

    override fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>) {
        // Replaces the items from position 0 with the presenter's cells; the finish callback does
        // nothing.
        mAdapter?.smartSetItems(0, cells, EmptyFinishListener)
    }

    override fun getCells(): MutableList<BaseRecyclerCell<*, *>>? {
        // Unchecked cast of the adapter's items; gives null when there is no adapter.
        return mAdapter?.items as MutableList<BaseRecyclerCell<*, *>>?
    }

    override fun addCells(position: Int, cells: List<BaseRecyclerCell<*, *>>) {
        mAdapter?.insertItems(position, cells)
    }

    override fun removeCells(start: Int, end: Int) {
        mAdapter?.removeItemRange(start, end)
    }

    override fun getSource(): String {
        return viewDisplay.getResString(R.string.shipping_order_detail)
    }

    /**
     * Marks the kept copy as evaluated with the NetBoolean.Y name so a later redraw of this detail
     * keeps the evaluated look, then tells order lists to refresh.
     */
    override fun orderEvaluateSuccess(it: BaseResponse) {
        ToastHelper.showToast(R.string.has_evaluated)
        mOrderDetail?.evaluatedFlag = NetBoolean.Y.name
        performHasEvaluated()
        Apollo.emit("REFRESH_ORDER_LIST")
    }

    /**
     * Null entity or count becomes an empty string before toIntIgnoreException; the highlight
     * colour covers every character except the last one of the formatted text.
     */
    private fun getCanceledGoodsSpan(orderEntity: OrderMainEntity?): Spannable {
        var canceledGoodsCount = orderEntity?.totalCanceledItemCount ?: ""
        var showCountStr = ResourceUtil.getString(R.string.sku_count_item, "${canceledGoodsCount.toIntIgnoreException()}")
        var ssb = SpannableString(showCountStr)
        ssb.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.mc1)), 0, ssb.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    /**
     * Waiting count is active items minus picked, e.g. totalActiveItemCount "5" with 2 picked
     * formats 3; the colour span stops two characters before the end.
     */
    private fun getWaitPickCountSpan(orderEntity: OrderMainEntity?, pickedCount: Int) : Spannable{
        var totalSkuCount = orderEntity?.totalActiveItemCount
        var showCountStr = ResourceUtil.getString(R.string.wait_pick_count_item, (totalSkuCount.toIntIgnoreException() - pickedCount))
        var ssb = SpannableString(showCountStr)
        ssb.setSpan(ForegroundColorSpan(ResourceUtil.getColor(R.color.mc1)), 0, ssb.length - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return ssb
    }

    override fun getOrderDetailSuccess(orderDetail: OrderMainEntity?) {
        // A closed order clears the list and shows a dialog that cannot be dismissed by back or
        // outside touch; its only button refreshes order lists and closes the page.
        when (OrderStatus.getOrderStatus(orderDetail?.orderStatus ?: "")) {
            OrderStatus.ORDER_CLOSED -> {
                mAdapter?.clearItems()
                GxmDialog(context!!, this).cancelable(false).cancelOnTouchOutside(false)
                    .message(R.string.this_shipping_order_is_closed)
                    .negativeButton(R.string.confirm) {
                        Apollo.emit("REFRESH_ORDER_LIST")
                        ActivityUtils.finish(this)
                    }
                    .showWithCheck()
            }
            else -> {
                mOrderDetail = orderDetail
                requireView().findViewById<ConstraintLayout>(R.id.rl_logistic_status).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.v_shadow).visibility = View.VISIBLE
                // The fee status text is written only when present, so an empty value leaves
                // whatever the view already shows.
                if(!mOrderDetail?.logisticFeeStatus.isNullOrEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_logistic_fee_status).text = mOrderDetail?.logisticFeeStatus ?: ""
                }
                // Header line combines the readable status text with the active item count, using
                // an empty string when the count is null.
                requireView().findViewById<TextView>(R.id.tv_sku_count).text = ResourceUtil.getString(R.string.sku_count_with_order_status,
                    OrderStatus.getOrderStatusText(mOrderDetail?.orderStatus ?: ""),
                    orderDetail?.totalActiveItemCount ?: "")
                requireView().findViewById<TextView>(R.id.tv_out_of_stock_count).text = getCanceledGoodsSpan(orderDetail)
                initLogisticStatusLayout(mOrderDetail)
                when (OrderStatus.getOrderStatus(mOrderDetail?.orderStatus ?: "")) {
                    OrderStatus.ORDER_SHIPPED, OrderStatus.ORDER_COMPLETE -> {
                        // The set keeps each order number once, so items with order numbers A, A
                        // and B request traces for A and B; a null number is sent as one empty
                        // string.
                        val set = HashSet<String>()
                        mOrderDetail?.orderItems?.let{
                            it.forEach { orderSubEntity ->
                                set.add(orderSubEntity.orderNo ?: "")
                            }
                        }
                        mOrderDetailPresenter.loadLogisticTraceList(set.toList())
                        // Picked counts and the evaluate button apply only to shipped or completed
                        // orders; other statuses hide those views below.
                        refreshPickedCount()
                        if (mOrderDetail?.evaluatedFlag.isNetTrueCompat()) {
                            performHasEvaluated()
                        } else {
                            performNotEvaluated()
                        }
                        requireView().findViewById<TextView>(R.id.tv_evaluate).visibility = View.VISIBLE
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_picked_count).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_wait_pick_count).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_evaluate).visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun performNotEvaluated() {
        requireView().findViewById<TextView>(R.id.tv_evaluate).text = R.string.evaluate_with_gift.toResourceString()
        requireView().findViewById<TextView>(R.id.tv_evaluate).setTextColor(R.color.mc1.toColor())
        requireView().findViewById<TextView>(R.id.tv_evaluate).background = DrawableUtil.getRectDrawable(11f, R.color.ac_secondary_white, R.color.mc1, 0.6f)
        requireView().findViewById<TextView>(R.id.tv_evaluate).setOnClickListener {
            // The dialog's callback sends score and text to the presenter; success comes back
            // through orderEvaluateSuccess.
            OrderEvaluateDialog(context!!){ score, evaluateDesc ->
                mOrderDetailPresenter.orderEvaluate(mShippingOrderNo, score, evaluateDesc)
                StatController.onEventWithParams("order_review_submit_click", getEvaluateStatisticParams())
            }.show()
            StatController.onEvent("shipping_order_detail_evaluation_with_gifts_click")
            StatController.onEventWithParams("shipping_order_review_click", getEvaluateStatisticParams())
        }
        // mPushEvaluated is not cleared here, so each run of this method on an unevaluated order
        // opens the dialog again while it stays true.
        if(mPushEvaluated == true){
            requireView().findViewById<TextView>(R.id.tv_evaluate).performClick()
        }
    }

    /**
     * user_id comes from the login manager and source from a fixed string, shared by the
     * review-click and submit events.
     */
    private fun getEvaluateStatisticParams() = mapOf(
        "user_id" to LoginManager.getLoggedInMemberId(),
        "source" to R.string.evaluate_source_shipping_order_detail.toResourceString(),
        "shipping_order_no" to mShippingOrderNo
    )

    /**
     * Background, padding and click listener are removed so the button shows as plain text and
     * cannot submit a second evaluation.
     */
    private fun performHasEvaluated() {
        requireView().findViewById<TextView>(R.id.tv_evaluate).text = R.string.has_evaluated.toResourceString()
        requireView().findViewById<TextView>(R.id.tv_evaluate).setTextColor(R.color.tc7.toColor())
        requireView().findViewById<TextView>(R.id.tv_evaluate).background = null
        requireView().findViewById<TextView>(R.id.tv_evaluate).setPadding(0,0,0,0)
        requireView().findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(null)
    }

    /**
     * Null, empty or whitespace-only fee status leaves the current text unchanged.
     */
    private fun initLogisticStatusLayout(orderInfo: OrderMainEntity?) {
        if (orderInfo?.logisticFeeStatus.isNullOrBlank()) return
        requireView().findViewById<TextView>(R.id.tv_logistic_fee_status).text = orderInfo?.logisticFeeStatus
    }

    /**
     * After a cancel the detail is reloaded and a CANCEL_ORDER event is emitted for other
     * listeners.
     */
    override fun cancelOrderSuccess() {
        ToastHelper.showToast(R.string.cancel_order_success)
        mOrderDetailPresenter.loadShippingOrderDetail(mShippingOrderNo ?: "")
        Apollo.emit("CANCEL_ORDER")
    }

    override fun orderResettleSuccess(settleResp: SettleResp) {
        // Hands the settle response to the payment route, labelled with the order detail string as
        // its source.
        Router.openPay(context, settleResp, ResourceUtil.getString(R.string.order_detail))
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun showError(e: Throwable?) {
        // The error and its retry text are both derived from the throwable, which may be null.
        mAdapter?.showErrorKeepingHeaders(0, e.throwableToString(), e.throwableToStringForRetry())
    }

    /**
     * Public reload using the same presenter call as onDataRefresh.
     */
    fun updateOrderDetail() {
        mOrderDetailPresenter.loadShippingOrderDetail(mShippingOrderNo ?: "")
    }

    /**
     * Logs a failed refund attempt, then maps known error codes to blocking dialogs; any other
     * code only shows the exception message as a toast.
     */
    fun refundOrderItemFailure(ex: BizFailedException) {
        StatController.onEventWithParams("apply_refund_click",
            mutableMapOf("source" to getSource(), "is_success" to "false"))

        when (ex.code) {
            "ORDER_CLOSED" -> {
                showRefundOrderFailureDialog(viewDisplay.getResString(R.string.order_is_canceled_please_refresh))
            }
            "ORDER_EXIST_RMA" -> {
                showRefundOrderFailureDialog(viewDisplay.getResString(R.string.order_can_not_cancel_please_contact_service))
            }
            "MORE_THAN_MEMBER_CANCEL_LIMIT" -> {
                // For the cancel-limit code the server message becomes the body and a fixed string
                // becomes the title.
                showRefundOrderFailureDialog(ex.message ?: "", viewDisplay.getResString(R.string.reach_cancel_limit))
            } "ORDER_PICKING" -> {
            showRefundOrderFailureDialog(viewDisplay.getResString(R.string.order_is_already_shipped_can_not_cancel))
        }
            else -> {
                ToastHelper.showToast(ex.message)
            }
        }
    }

    /**
     * Shows both count views first, then fills them when the database count arrives; on a query
     * error both fall back to 0 picked, e.g. 5 active items shows 0 picked and 5 waiting.
     */
    fun refreshPickedCount() {
        requireView().findViewById<TextView>(R.id.tv_picked_count).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_wait_pick_count).visibility = View.VISIBLE
        val dbQuery = Flowable.fromCallable {
            // The count query runs inside fromCallable, and async() moves it off the calling
            // thread.
            return@fromCallable UserDatabase.getDatabase().orderItemDao().countByShippingOrderNo(mShippingOrderNo?:"")
        }.async().subscribe({ picked ->
            requireView().findViewById<TextView>(R.id.tv_picked_count).text = ResourceUtil.getString(R.string.picked_count_with_wait_pick, picked)
            requireView().findViewById<TextView>(R.id.tv_wait_pick_count).text = getWaitPickCountSpan(mOrderDetail, picked)
        }, { e ->
            requireView().findViewById<TextView>(R.id.tv_picked_count).text = ResourceUtil.getString(R.string.picked_count_with_wait_pick, 0)
            requireView().findViewById<TextView>(R.id.tv_wait_pick_count).text = getWaitPickCountSpan(mOrderDetail, 0)
        })
        // The subscription is kept in disposableManager with the page's other subscriptions.
        disposableManager.addDisposable(dbQuery)
    }

    private fun showRefundOrderFailureDialog(message: String, title: String? = "") {
        val dialog = GxmDialog(context!!, this).cancelable(false).cancelOnTouchOutside(false)
        // Title is set only when non-blank, so the default empty title leaves a message-only
        // dialog.
        if (!title.isNullOrBlank()) dialog.title(text = title)
        dialog.message(text = message)
            .negativeButton(R.string.i_know) {
                // Acknowledging the dialog reloads this order and asks order lists to refresh,
                // since the order state may have changed on the server.
                mOrderDetailPresenter.loadShippingOrderDetail(mShippingOrderNo ?: "")
                Apollo.emit("REFRESH_ORDER_LIST")
            }
            .showWithCheck()
    }

    /**
     * No-op callback for smartSetItems when nothing needs to follow the update.
     */
    object EmptyFinishListener: ItemAdapter.SmartSetCallback{
        override fun onSmartSetFinish() { }
    }

    /**
     * Only two LogisticDetailCell items with equal logisticNo count as the same; any other pair
     * compares false, so deduplication never merges other cell types.
     */
    object LogisticNoComparator : ItemAdapter.ItemComparator {
        override fun areItemsSame(new: Any?, old: Any?): Boolean {
            if (old is LogisticDetailCell && new is LogisticDetailCell) {
                return old.getData().logisticNo == new.getData().logisticNo
            } else {
                return false
            }
        }
    }
}
