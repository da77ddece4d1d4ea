/*
 * Binds the top block of the order detail: status badge, status line, recipient with phone,
 * address and shipping order number. onBindViewHolder first stops any running payment timer.
 * initOrderStatusLayout then picks the status line by order status: a delivery estimate, a fixed
 * shipped text, the close reason, an empty line, or a countdown for unpaid orders. The countdown
 * writes into the held view holder every second and emits REFRESH_ORDER_DETAIL when it finishes.
 * Its disposable is kept here and also handed to the ui's disposable manager.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.RxOperators
import com.dorravik.foundation.coreutil.rx.hidePhoneMiddle
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderMainEntity
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import io.reactivex.disposables.Disposable
import unnamed.orEmpty
import unnamed.toResourceString

/**
 * 订单头部信息
 */
class OrderHeaderCell(entity: OrderMainEntity?, ui: BaseUi) : BaseRecyclerCell<OrderMainEntity, BaseViewHolder>(entity) {

    /**
     * Supplies the disposable manager that the countdown subscription is registered with.
     */
    private val ui = ui
    /**
     * Holds the running pay countdown so a rebind can stop it before starting another.
     */
    private var countDownDisposable: Disposable? = null

    override fun getType(): Int {
        return 0
    }


    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_header, parent, false)
        return BaseViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {

        // Without this, each rebind of an unpaid order would start another timer writing to the
        // same text view.
        countDownDisposable?.dispose()
        initOrderStatusLayout(viewHolder, data)
        // A null contact or phone becomes an empty string, so the formatted text never shows null;
        // the phone passes through hidePhoneMiddle before display.
        viewHolder.setText(R.id.tv_user_name_and_phone, ResourceUtil.getString(R.string.space_split_1,
                data?.shippingContact ?: ""
                , data?.shippingPhone?.hidePhoneMiddle() ?: ""))
        viewHolder.setText(R.id.tv_shipping_address, data?.shippingAddress)
    }

    @Suppress("USELESS_ELVIS")
    private fun initOrderStatusLayout(viewHolder: BaseViewHolder, entity: OrderMainEntity?) {
        viewHolder.setBackgroundRes(R.id.ll_order_status, OrderStatus.getOrderStatusBg(entity?.orderStatus
                ?: ""))
        viewHolder.setText(R.id.tv_order_status, OrderStatus.getOrderStatusText(entity?.orderStatus ?: ""))
        setShippingType(viewHolder)

        // A null status is looked up as the empty string. Any status not listed falls to else and
        // clears the status line.
        when (OrderStatus.getOrderStatus(entity?.orderStatus ?: "")) {
            OrderStatus.ORDER_PENDING_PAY -> countDown(entity?.payRemainSeconds.orEmpty());
            OrderStatus.ORDER_WAIT_SHIP -> {
                setShippingTime(viewHolder)

                // The modify-address link is shown only for orders awaiting shipment that already
                // have a shipping order number, because jumpModifyAddress passes that number on.
                if (!data.shippingOrderNo.isNullOrEmpty()) {
                    viewHolder.show(R.id.tv_modify_address)
                    viewHolder.setOnClickListener(R.id.tv_modify_address, View.OnClickListener {
                        jumpModifyAddress()
                        StatController.onEvent("shipping_order_detail_change_address_click")
                    })
                }
            }

            OrderStatus.ORDER_PICKING -> setShippingTime(viewHolder)
            OrderStatus.ORDER_SHIPPED, OrderStatus.COMPLETED -> viewHolder.setText(R.id.tv_status_info, R.string.goods_shipped)
            OrderStatus.ORDER_CLOSED -> {
                viewHolder.setText(R.id.tv_status_info, entity?.closeReasonRemark)
            }
            else -> {
                viewHolder.setText(R.id.tv_status_info, "")
            }
        }

        // The shipping order number row is shown for every status whenever the number is present,
        // and hidden otherwise.
        if (!data.shippingOrderNo.isNullOrEmpty()) {
            viewHolder.setVisibility(R.id.tv_shipping_order_no, View.VISIBLE)
            viewHolder.setText(R.id.tv_shipping_order_no, ResourceUtil.getString(R.string.shipping_order_no_with_comma,
                    data.shippingOrderNo ?: ""))
        } else {
            viewHolder.setVisibility(R.id.tv_shipping_order_no, View.GONE)
        }

    }

    private fun setShippingType(viewHolder: BaseViewHolder) {
        val orderStatus = OrderStatus.getOrderStatus(data.orderStatus ?: "")
        // Closed orders get no shipping-type icon; for every other status the icon is drawn at the
        // right end of the status text.
        if (orderStatus != OrderStatus.ORDER_CLOSED) {
            viewHolder.findView<TextView>(R.id.tv_order_status).setCompoundDrawablesWithIntrinsicBounds(0, 0, data.shippingTypeIcon, 0)
        }
    }

    /**
     * 预计到达时间
     */
    private fun setShippingTime(viewHolder: BaseViewHolder) {
        // A non-blank deadline selects the string with both the estimate and the deadline;
        // otherwise only the estimate is shown.
        if (!data?.deliveryDeadline.isNullOrBlank()) {
            viewHolder.setText(R.id.tv_status_info, R.string.estimate_delivery_with_dead_line.toResourceString(data?.estimatedDelivery ?: "", data?.deliveryDeadline ?: ""))
        } else {
            viewHolder.setText(R.id.tv_status_info, R.string.estimate_delivery.toResourceString(data?.estimatedDelivery ?: ""))
        }
    }

    /**
     * 待付款倒计时
     */
    @SuppressLint("SetTextI18n")
    private fun countDown(payRemainSeconds: Int) {
        countDownDisposable =
                RxOperators.countDown(payRemainSeconds)
                        .doOnComplete {
                            // Fires once the countdown completes, so listeners can reload the
                            // detail after the pay window closes.
                            Apollo.emit("REFRESH_ORDER_DETAIL")
                        }
                        .subscribe({
                            // Remaining seconds are split into minutes and seconds, and each part
                            // is padded to two digits: 125 gives minute 2 and second 5, shown as
                            // 02 and 05. Minutes of 100 or more keep all their digits.
                            var minute = (it / 60).toString()
                            var second = (it % 60).toString()
                            val totalTimeStr = ResourceUtil.getString(R.string.left_pay_time_then_auto_close,
                                    if (minute.length==1) "0$minute" else minute, if (second.length==1) "0$second" else second)
                            // Writes to the cell's held mViewHolder, not to the holder passed to
                            // onBindViewHolder.
                            mViewHolder.setText(R.id.tv_status_info, totalTimeStr)
                        }, {

                        })
        // The !! cannot fail because the assignment just above set the field.
        ui.disposableManager.addDisposable(countDownDisposable!!)
    }

    /**
     * 跳转到修改发货地址
     */
    private fun jumpModifyAddress() {
        // Opens the address editor for this shipping order, passing null as the third argument and
        // the shipping_order string as the last.
        Router.openShippingOrderAddress(mViewHolder.itemView.context,
                data.shippingOrderNo
                , null, ResourceUtil.getString(R.string.shipping_order))
    }

}
