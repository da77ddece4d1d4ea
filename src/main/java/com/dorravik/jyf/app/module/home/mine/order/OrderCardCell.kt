package com.dorravik.jyf.app.module.home.mine.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlInCircle
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.utils.Router
import unnamed.isNetTrueCompat

/**
 * One order of the order lists: its brand, status, goods count and amount, under its order time
 * when that differs from the order above. An unpaid order can be paid from here and a received
 * shipping order rated; tapping the card opens the order.
 */
class OrderCardCell(data: OrderMainEntity, val ui: BaseUi) :
        BaseRecyclerCell<OrderMainEntity, BaseRecyclerViewHolder>(data), IOrderCellView {

    /**
     * These members come from the hosting page, so the presenter's requests and dialogs run under
     * the page.
     */
    override var commonPager: ICommonPager? = ui.commonPager
    override val viewDisplay: ViewDisplayDelegate by lazy { ui.viewDisplay }
    override val disposableManager: DisposableManager by lazy { ui.disposableManager }
    override val apolloManager: ApolloBinderManager by lazy { ui.apolloManager }

    /**
     * Created on first use, so only cells whose action is tapped build a presenter.
     */
    private val presenter by lazy { OrderCellPresenter(this) }

    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_card, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The time text is set even when hidden, so that a recycled holder never keeps the
        // previous order's time.
        viewHolder.setVisibility(R.id.tv_order_time, if (data.showTimeCategory) View.VISIBLE else View.GONE)
        viewHolder.setText(R.id.tv_order_time, ResourceUtil.getString(R.string.order_with_time, data.orderTime ?: ""))
        viewHolder.setVisibility(R.id.v_bottom_padding, if (data.showBottomPadding) View.VISIBLE else View.GONE)
        viewHolder.getView<ImageView>(R.id.iv_brand_logo).loadUrlInCircle(data.brandICON)
        viewHolder.setText(R.id.tv_brand_name, data.brandName)
        // Shipping orders show their shipping number and trade orders show their trade number. A
        // missing number leaves the label with nothing after it.
        viewHolder.setText(R.id.tv_order_no, if (data.isShippingOrder)
            ResourceUtil.getString(R.string.shipping_order_no_with_comma, data.shippingOrderNo ?: "")
        else
            ResourceUtil.getString(R.string.order_number_with_colon, data.tradeOrderNo ?: ""))
        viewHolder.setText(R.id.tv_goods_num, ResourceUtil.getString(R.string.detail_goods_with_count, data.totalSKUQuantity ?: ""))
        viewHolder.setText(R.id.tv_order_price, ResourceUtil.getString(R.string.rmb_sign, data.totalPayAmount ?: ""))
        // A missing or unknown status becomes ERROR, which falls to the last branch of bindAction
        // and hides the action.
        val status = data.orderStatus?.let { OrderStatus.getOrderStatus(it) } ?: OrderStatus.ERROR
        viewHolder.setText(R.id.tv_order_status, data.orderStatus?.let { OrderStatus.getOrderStatusText(it) })
        viewHolder.setTextColor(R.id.tv_order_status, data.orderStatus?.let { OrderStatus.getOrderStatusTextColor(it) } ?: 0)
        bindAction(viewHolder, status)
        viewHolder.itemView.setOnClickListener {
            // A shipping order opens by its shipping number and passes its status along. A trade
            // order opens by its trade number only.
            if (data.isShippingOrder) {
                Router.openShippingOrderDetail(it.context, data.shippingOrderNo, data.orderStatus)
            } else {
                Router.openOrderDetail(it.context, data.tradeOrderNo)
            }
        }
    }

    private fun bindAction(viewHolder: BaseRecyclerViewHolder, status: OrderStatus) {
        // The listener is cleared first because holders are recycled. Without this, a reused
        // holder would keep another order's pay or rate click, including in the "has evaluated"
        // branch, which sets none.
        viewHolder.setOnClickListener(R.id.tv_action, null)
        when {
            // The pending-pay check comes first, so an unpaid order always shows pay, whatever
            // kind it is.
            status == OrderStatus.ORDER_PENDING_PAY -> {
                viewHolder.setVisibility(R.id.tv_action, View.VISIBLE)
                viewHolder.setText(R.id.tv_action, ResourceUtil.getString(R.string.go_pay_with_money, data.totalPayAmount ?: ""))
                viewHolder.setOnClickListener(R.id.tv_action, View.OnClickListener { presenter.orderResettle(data.tradeOrderNo) })
            }
            // Only shipping orders that are shipped or complete can be rated.
            data.isShippingOrder && (status == OrderStatus.ORDER_SHIPPED || status == OrderStatus.ORDER_COMPLETE) -> {
                viewHolder.setVisibility(R.id.tv_action, View.VISIBLE)
                // Once rated, the button stays visible but has no click.
                if (data.evaluatedFlag.isNetTrueCompat()) {
                    viewHolder.setText(R.id.tv_action, ResourceUtil.getString(R.string.has_evaluated))
                } else {
                    viewHolder.setText(R.id.tv_action, ResourceUtil.getString(R.string.evaluate_with_gift))
                    viewHolder.setOnClickListener(R.id.tv_action, View.OnClickListener {
                        // The dialog returns the score and description, which go out with this
                        // order's shipping number.
                        OrderEvaluateDialog(it.context) { score, desc ->
                            presenter.orderEvaluate(data.shippingOrderNo, score, desc)
                        }.show()
                    })
                }
            }
            else -> viewHolder.setVisibility(R.id.tv_action, View.GONE)
        }
    }

    /**
     * The settle result is handed to the pay page, with the "my order" string as the last
     * argument.
     */
    override fun orderResettleSuccess(settleResp: SettleResp) {
        Router.openPay(viewDisplay.context, settleResp, ResourceUtil.getString(R.string.my_order))
    }

    override fun orderEvaluateSuccess(it: BaseResponse) {
        ToastHelper.showToast(R.string.has_evaluated)
        // The flag is recorded locally and the cell is rebound, so the button changes without
        // reloading the list.
        data.evaluatedFlag = NetBoolean.Y.name
        refreshData(data)
    }
}
