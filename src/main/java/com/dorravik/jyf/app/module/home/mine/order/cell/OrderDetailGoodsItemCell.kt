/*
 * Shows one goods line of an order detail list and wires up what the user can do with it.
 * onBindViewHolder fills in the goods fields, then picks the action buttons from the after-sales
 * fields first and the order status second. Clicks go to a lazily built OrderDetailCellPresenter
 * that holds this cell as its view, and the presenter's results come back through the
 * IOrderDetailCellView overrides at the end. Those open dialogs or routes and emit Apollo events.
 * Pick state is read from and written to the local UserDatabase order-item table through
 * netSubscribe, and both subscriptions are registered with the host ui's DisposableManager.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.customview.customView
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.GxmDialogInput
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DrawableUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.OrderItem
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.OrderSubEntity
import com.dorravik.jyf.app.entity.RefundNumLimitResp
import com.dorravik.jyf.app.entity.SkuVo
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController
import com.dorravik.jyf.app.module.customerservice.CustomerServiceType
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import unnamed.toResourceString
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import unnamed.orEmpty

/**
 * data is the bound sub-order, and ui supplies the pager, view display, disposable and Apollo
 * managers this cell exposes. source is compared with localized string resources to decide click
 * behaviour and pick confirmation.
 */
class OrderDetailGoodsItemCell(data: OrderSubEntity,
                               val ui: BaseUi,
                               private val source: String
) : BaseRecyclerCell<OrderSubEntity, BaseRecyclerViewHolder>(data),IOrderDetailCellView {

    /**
     * Read once at construction, while the managers below are fetched from ui on first access.
     */
    override var commonPager: ICommonPager? = ui.commonPager
    /**
     * Dialogs below cast viewDisplay.context to LifecycleOwner, so that context must be one when
     * they are shown.
     */
    override val viewDisplay: ViewDisplayDelegate by lazy {
        ui.viewDisplay
    }

    override val disposableManager: DisposableManager by lazy {
        ui.disposableManager
    }

    override val apolloManager: ApolloBinderManager by lazy {
        ui.apolloManager
    }

    /**
     * Created on the first user action; it receives this cell as its view, so every result lands
     * in the override methods below.
     */
    private val cellPresenter: OrderDetailCellPresenter by lazy {
        OrderDetailCellPresenter(this)
    }

    /**
     * Replaced on every bind with one built from the current data; it is only shown when
     * onGoodDetailLoad delivers SKU options.
     */
    private var mSelectSkuDialog: SelectSkuDialog? = null


    /**
     * Fixed view type 5; holders of this type are inflated from c_order_detail_sub.
     */
    override fun getType(): Int {
        return 5
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_sub, parent, false))
    }

    /**
     * Holders are recycled, so optional views are set in both branches of each check rather than
     * only when shown, otherwise a previous row's state would remain.
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        /*sku  图片*/
        loadUrl(viewHolder.getView<ImageView>(R.id.iv_goods_logo), data.skuImg)
        /*sku 名称*/
        viewHolder.setText(R.id.tv_name, data.skuName)
        /*sku 价格和数量*/
        viewHolder.setText(R.id.tv_price_and_num, ResourceUtil.getString(R.string.rmb_sign, data.salesPrice.orEmpty()))
        /*sku 规格描述*/
        viewHolder.setText(R.id.tv_describe, data.skuSpecification)
        // Null quantities become empty strings; for example skuQuantity "2" is passed as 2 into
        // the multiply_sign format.
        viewHolder.setText(R.id.tv_count, ResourceUtil.getString(R.string.multiply_sign, data.skuQuantity.orEmpty()))
        
        // A null serviceTags list compares as not true, so the tag view is hidden.
        if (data.serviceTags?.contains("RETURN_WITHOUT_REASONS_7D") == true) {
            viewHolder.setBackground(
                    R.id.tv_wuyou_tuihuo,
                    DrawableUtil.getRectDrawable(0.9f, R.color.ac_secondary_7, R.color.ac_secondary_7, 0f)
            )
            viewHolder.setVisibility(R.id.tv_wuyou_tuihuo, View.VISIBLE)
        } else {
            // The background is cleared as well as hidden so a reused holder keeps no leftover
            // drawable.
            viewHolder.setBackground(R.id.tv_wuyou_tuihuo, null)
            viewHolder.setVisibility(R.id.tv_wuyou_tuihuo, View.GONE)
        }

        val skuBarCode = data.skuBarCode
        // isNullOrBlank also hides a barcode made only of spaces.
        if (skuBarCode.isNullOrBlank()) {
            viewHolder.setVisibility(R.id.tv_bar_code, View.GONE)
        } else {
            viewHolder.setVisibility(R.id.tv_bar_code, View.VISIBLE)
            viewHolder.setText(R.id.tv_bar_code, ResourceUtil.getString(R.string.bar_code, skuBarCode))
        }


        val itemDescription = data.itemDescription
        if (itemDescription.isNullOrBlank()) {
            viewHolder.setVisibility(R.id.tv_description, View.GONE)
        } else {
            viewHolder.setText(R.id.tv_description, data.itemDescription)
            viewHolder.setVisibility(R.id.tv_description, View.VISIBLE)
        }

        /*相册*/
        viewHolder.setBackground(
            R.id.tv_logo_count,
            DrawableUtil.getRectDrawable(50f, R.color.black, R.color.black, 0f, solidAlpha = 0.5)
        )
        // Always shows the first index; a list of 3 images reads "1/3", and a null or empty list
        // still reads "1/1".
        viewHolder.setText(R.id.tv_logo_count, "1/${if (data.itemImages.orEmpty().isEmpty()) 1 else data.itemImages?.size}")
        viewHolder.setOnClickListener(R.id.fl_goods_logo) {
            // With no images the click does nothing; otherwise the photo viewer opens at index 0.
            if (data.itemImages.orEmpty().isNotEmpty()) {
                StatController.onEvent("order_image_click")
                Router.openPhotoView(it.context, data.itemImages, 0)
            }
        }

        /*供货价，建议零售价*/
        if (source != ResourceUtil.getString(R.string.scan_pick)) {
            // Rows opened from the scan_pick source get no item-detail click on the goods info
            // area.
            viewHolder.setOnClickListener(R.id.rl_goods_info) {
                Router.openItemDetail(it.context, data.activityId, data.itemId, source)
            }
        }

        // The supply price view is filled from suggestedRetailPrice.
        viewHolder.setText(
                R.id.tv_supply_price,
                ResourceUtil.getString(R.string.rmb_sign, data.suggestedRetailPrice.orEmpty())
        )

        /*备注内容*/
        val remarks = data.remarks
        // isNullOrEmpty, not isNullOrBlank, so a remark of spaces is still shown as a remark.
        if (remarks.isNullOrEmpty()) {
            viewHolder.setText(R.id.tv_comment, ResourceUtil.getString(R.string.add_comment))
        } else {
            viewHolder.setText(R.id.tv_comment, ResourceUtil.getString(R.string.remark_with_dot, "$remarks"))
        }

        /*添加备注*/
        viewHolder.setOnClickListener(R.id.tv_comment) {
            // data.remarks is read at click time, so after orderMarkSuccess stores a new remark
            // the next dialog is prefilled with it.
            addMarkForOrder(it.context, data.remarks, data.orderItemNo)
            StatController.onEvent("shipping_order_detail_add_remarks_click")
        }

        // Built from this bind's data with this cell attached; the presenter's selectSku result
        // later fills and shows it.
        mSelectSkuDialog = SelectSkuDialog(viewHolder.itemView.context, data.skuId, data.activityId, data.itemId,  data.orderItemNo,data.salesPrice, source,this)

        //售后状态
        if (data.rmaStatus.isNullOrEmpty() && data.rmaNo.isNullOrEmpty()) {
            // Neither an after-sales status nor an after-sales number exists, so the buttons
            // depend on the order status.
            viewHolder.setVisibility(R.id.tv_refund_status, View.GONE)
            viewHolder.setBackgroundRes(R.id.tv_apply, R.drawable.shape_white_solid_round_100_gray_stroke)
            val orderStatus = data.orderStatus
            // A null status string is parsed as an empty string.
            val orderStatus1 = OrderStatus.getOrderStatus(orderStatus.orEmpty())
            when (orderStatus1) {
                // Awaiting payment: only the change-SKU action is offered.
                OrderStatus.ORDER_PENDING_PAY -> {
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                    viewHolder.setVisibility(R.id.tv_change_sku, View.VISIBLE)
                    viewHolder.setOnClickListener(R.id.tv_change_sku) {
                        // The presenter loads SKU options and hands them back through
                        // onGoodDetailLoad.
                        cellPresenter.selectSku(data.skuId.orEmpty(), data.salesPrice.orEmpty(), data.itemId.orEmpty(), data.activityId.orEmpty())
                    }
                }

                OrderStatus.ORDER_WAIT_SHIP -> {
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                    viewHolder.setTextColor(R.id.tv_apply, ResourceUtil.getColor(R.color.tc2))
                    viewHolder.setTextRes(R.id.tv_apply, R.string.refund)
                    viewHolder.setVisibility(R.id.tv_apply, View.VISIBLE)
                    viewHolder.setOnClickListener(R.id.tv_apply) {
                        StatController.onEvent("shipping_order_detail_refunds_click")
                        StatController.onEventWithKeyValue("apply_after_sale_click", "type", R.string.refund.toResourceString())
                        // The refund only reaches the presenter when activityId, orderNo and
                        // orderItemNo are all non-blank.
                        addRefundOrderItem(it.context, data.activityId, data.orderNo, data.orderItemNo)
                    }
                    viewHolder.setVisibility(R.id.tv_change_sku, View.VISIBLE)
                    viewHolder.setOnClickListener(R.id.tv_change_sku) {
                        cellPresenter.selectSku(data.skuId.orEmpty(), data.salesPrice.orEmpty(), data.itemId.orEmpty(), data.activityId.orEmpty())
                        StatController.onEvent("shipping_order_detail_replacement_specifications_click")
                    }
                }

                OrderStatus.ORDER_PICKING -> {
                    // The lines after this call hide the change-SKU and pick views regardless of
                    // what checkPickStatus set synchronously.
                    checkPickStatus(data.orderItemNo, data.orderStatus, viewHolder)
                    viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                    viewHolder.setTextRes(R.id.tv_apply, R.string.apply_after_sales)
                    viewHolder.setVisibility(R.id.tv_apply, View.VISIBLE)
                    viewHolder.setOnClickListener(R.id.tv_apply) {
                        StatController.onEventWithKeyValue("apply_after_sale_click", "type", ResourceUtil.getString(R.string.apply_after_sales))
                        // The result comes back through conformWithRmaCondition or
                        // notConformWithRmaCondition.
                        cellPresenter.applyAfterSales(data.orderNo.orEmpty(), listOf(data.orderItemNo.orEmpty()))
                    }
                }

                // For these statuses the change-SKU and pick views are left to checkPickStatus.
                OrderStatus.ORDER_SHIPPED, OrderStatus.ORDER_COMPLETE -> {
                    checkPickStatus(data.orderItemNo, data.orderStatus, viewHolder)
                    viewHolder.setTextRes(R.id.tv_apply, R.string.apply_after_sales)
                    viewHolder.setTextColor(R.id.tv_apply, ResourceUtil.getColor(R.color.tc2))
                    viewHolder.setVisibility(R.id.tv_apply, View.VISIBLE)
                    viewHolder.setOnClickListener(R.id.tv_apply) {
                        StatController.onEvent("shipping_order_detail_apply_for_after_sales_click")
                        StatController.onEventWithKeyValue("apply_after_sale_click", "type", ResourceUtil.getString(R.string.apply_after_sales))
                        cellPresenter.applyAfterSales(data.orderNo.orEmpty(), listOf(data.orderItemNo.orEmpty()))
                    }
                }
                else -> {
                    // Any other status shows no actions.
                    viewHolder.setVisibility(R.id.tv_apply, View.GONE)
                    viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                }
            }
        } else if (data.rmaNo != null) {
            // An after-sales number exists, so the button opens that after-sales record instead of
            // starting a new one.
            viewHolder.setTextRes(R.id.tv_apply, R.string.after_sales_detail)
            viewHolder.setVisibility(R.id.tv_refund_status, View.GONE)
            viewHolder.setVisibility(R.id.tv_apply, View.VISIBLE)
            viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
            viewHolder.setVisibility(R.id.tv_picked, View.GONE)
            viewHolder.setBackground(R.id.tv_apply, DrawableUtil
                .getRectDrawable(100f, R.color.white,R.color.mc1,0.6f, strokeAlpha = 0.15))
            viewHolder.setTextColor(R.id.tv_apply, ResourceUtil.getColor(R.color.mc1))
            viewHolder.setOnClickListener(R.id.tv_apply) {
                // The URL is the H5 host followed by rma/index.html#/detail/ and the number; for
                // example rmaNo "R1" ends in "#/detail/R1".
                Router.openWeb(it.context, "${HostConfig.getH5HostUrl()}rma/index.html#/detail/${data.rmaNo}")
            }
            // Called last, so it can show pick views that the lines above hid.
            checkPickStatus(data.orderItemNo, data.orderStatus, viewHolder)
        } else if (data.rmaStatus != null) {
            // Only a status exists, so the row shows rmaDisplayString as text and offers no
            // button.
            viewHolder.setVisibility(R.id.tv_apply, View.GONE)
            viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
            viewHolder.setVisibility(R.id.tv_picked, View.GONE)
            viewHolder.setVisibility(R.id.tv_refund_status, View.VISIBLE)
            viewHolder.setText(R.id.tv_refund_status, data.rmaDisplayString)
            checkPickStatus(data.orderItemNo, data.orderStatus, viewHolder)
        }

    }


    /**
     * Pick views are only offered for shipped or COMPLETED orders and only when
     * LoginManager.isCUser() is false; the order_detail source always hides them. The
     * shipping_order_detail branch and the fallback branch behave the same.
     */
    private fun checkPickStatus(orderItemNo: String?, orderStatus: String?, viewHolder: BaseRecyclerViewHolder) {
        val orderStatus1 = OrderStatus.getOrderStatus(orderStatus.orEmpty())
        val isShow = orderStatus1 == OrderStatus.ORDER_SHIPPED || orderStatus1 == OrderStatus.COMPLETED
        when (source) {
            R.string.order_detail.toResourceString() -> {
                viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
            }
            R.string.shipping_order_detail.toResourceString() -> {
                if (isShow && !LoginManager.isCUser()) {
                    setPickStatus(orderItemNo, viewHolder)
                } else {
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                    viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
                }
            }
            else -> {
                if (isShow && !LoginManager.isCUser()) {
                    setPickStatus(orderItemNo, viewHolder)
                } else {
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                    viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
                }
            }
        }
    }


    /**
     * An item counts as picked when its local OrderItem row has a non-null isPicked.
     */
    private fun setPickStatus(orderItemNo: String?, viewHolder: BaseRecyclerViewHolder) {
        //查询数据库，如果有，代表已拣货，无则代表去拣货
        val dbQuery = Flowable.fromCallable {
            // A null item number is looked up as an empty string.
            UserDatabase.getDatabase().orderItemDao().getOrderItem(orderItemNo.orEmpty())
        }
            .netSubscribe()
            .subscribe(Consumer {
                // RxJava 2's fromCallable signals an error when the callable returns null, so a
                // missing row ends in the error consumer. There it shows the pick button the same
                // way as a row with a null isPicked.
                if (it?.isPicked != null) {
                    //已拣货
                    showPickStatus(viewHolder)
                } else {
                    //未拣货
                    showPickButton(viewHolder)
                }
            }, Consumer {
                showPickButton(viewHolder)
            })
        // Registered with the host's DisposableManager so the query is tied to the page rather
        // than to this recycled holder.
        ui.disposableManager.addDisposable(dbQuery)
    }


    /**
     * Marks the item as picked and removes the pick action.
     */
    private fun showPickStatus(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setVisibility(R.id.tv_picked, View.VISIBLE)
        viewHolder.setVisibility(R.id.tv_change_sku, View.GONE)
    }


    /**
     * Reuses tv_change_sku as the pick button, replacing its text and click listener.
     */
    private fun showPickButton(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setVisibility(R.id.tv_picked, View.GONE)
        viewHolder.setVisibility(R.id.tv_change_sku, View.VISIBLE)
        viewHolder.setTextRes(R.id.tv_change_sku, R.string.pick_goods)
        viewHolder.setOnClickListener(R.id.tv_change_sku) {
            StatController.onEvent("shipping_detail_pickup_click")
            // The scan-pick flow records the pick immediately; other sources ask for confirmation
            // first.
            if (source == ResourceUtil.getString(R.string.scan_pick)) {
                insertScanPickData(viewHolder)
            } else {
                // ui must also be a LifecycleOwner for this cast to succeed.
                GxmDialog(it.context, ui as LifecycleOwner)
                    .message(R.string.confirm_pick_this_good)
                    .positiveButton {
                        insertScanPickData(viewHolder)
                    }
                    .negativeButton(res = R.string.cancel)
                    .showWithCheck()
            }
        }
    }


    /**
     * 拣货时插入一条数据
     */
    private fun insertScanPickData(viewHolder: BaseRecyclerViewHolder) {
        // Stores a row keyed by orderItemNo with isPicked = true, so later binds find it through
        // setPickStatus. On success the view switches to picked and REFRESH_PICKED_COUNT is
        // emitted; errors are ignored and the pick button stays.
        Flowable.fromCallable {
            UserDatabase.getDatabase().orderItemDao().insertOrderItem(OrderItem(orderItemNo = data.orderItemNo.orEmpty(), shippingOrderNo = data.shippingOrderNo,
                id = data.activityItemNo, activityUUID = data.activityId, isPicked = true))
        }.netSubscribe()
            .subscribe(Consumer {
                showPickStatus(viewHolder)
                Apollo.emit("REFRESH_PICKED_COUNT")
            }, Consumer { })
            .let { ui.disposableManager.addDisposable(it) }
    }

    /**
     * 添加备注
     */
    private fun addMarkForOrder(context: Context, remark: String?, tradeOrderItemNo: String?) {
        // A null or empty remark gives the plain remark title; an existing remark gives the edit
        // title.
        val title = if (TextUtils.isEmpty(remark)) R.string.remark else R.string.edit_remark

        StatController.onEventWithParams("cart_remark_click", mapOf("source" to ResourceUtil.getString(R.string.order), "user_id" to Foundation.getAppContext().getMemberId()))

        // Input is limited to 140 characters and prefilled with the current remark. The owner cast
        // is as?, so a context that is not a LifecycleOwner yields null, and a null item number is
        // sent to the presenter as an empty string.
        GxmDialogInput(context,context as? LifecycleOwner, hintRes = R.string.remark_good_customer_info, callback = { input ->
            cellPresenter.markOrder(tradeOrderItemNo ?: "", "$input")
        }, filters = arrayOf(
            InputFilter.LengthFilter(140)
        ), prefill = remark).title(title).negativeButton(res = R.string.cancel).positiveButton(res = R.string.sure).showWithCheck()

    }

    /**
     * 子订单申请退款
     */
    private fun addRefundOrderItem(context: Context, activityId: String?, orderNo: String?, orderItemNo: String?) {
        // Any missing id silently skips the request; the ?: fallbacks only satisfy the String
        // types after this check.
        if (!activityId.isNullOrBlank() && !orderNo.isNullOrBlank() && !orderItemNo.isNullOrBlank()) {
            cellPresenter.refundOrderItem(context, activityId ?: "", orderNo ?: "", orderItemNo ?: "")
        }
    }

    /**
     * The presenter confirmed the remark, so it is stored on data and refreshData rebinds the row
     * to show it before other listeners are notified.
     */
    override fun orderMarkSuccess(remark: String) {
        data.remarks = remark
        refreshData(data)
        Apollo.emit("ORDER_MARK_SUCCESS")
    }

    /**
     * Reports success to stats, shows a toast and emits REFUND_ORDER_ITEM_SUCCESS.
     */
    override fun refundOrderItemSuccess() {
        StatController.onEventWithParams("apply_refund_click", mutableMapOf("source" to source, "is_success" to "true"))
        showToast(R.string.apply_refund_success)
        Apollo.emit("REFUND_ORDER_ITEM_SUCCESS")
    }

    /**
     * The item may enter after-sales, so the apply screen opens with the presenter's response and
     * this single item number.
     */
    override fun conformWithRmaCondition(canRmaSubmitResp: CanRmaSubmitResp) {
        StatController.onEventWithParams("apply_customer_service_click", mutableMapOf("source" to source, "is_success" to "true"))
        Router.openApplyAfterSales(
            mViewHolder.itemView.context,
            data.orderNo,
            listOf(data.orderItemNo.orEmpty()),
            canRmaSubmitResp
        )
    }

    /**
     * The item may not enter after-sales: the presenter's message is shown. The negative button
     * opens after-sales customer service with a product card built from this order.
     */
    override fun notConformWithRmaCondition(message: String?, customerServiceUrl: String?, categoryName: String?, customerServiceId: String?) {
        StatController.onEventWithParams("apply_customer_service_click", mutableMapOf("source" to source, "is_success" to "false"))
        GxmDialog(mViewHolder.itemView.context, viewDisplay.context as LifecycleOwner)
            .message(text = message)
            .negativeButton(R.string.contact_customer_service) {
                CustomerServiceController.openCustomerService(
                    mViewHolder.itemView.context, CustomerServiceType.AFTER_SALE(), ActivityUtils.getActivity(
                        viewDisplay.context
                    )?.let {
                        // The page title is passed only when the hosting activity implements
                        // IPageTitleHandler; otherwise null is passed.
                        if (it is IPageTitleHandler) it.pageTitle else null
                    },

                    CustomerServiceController.createProductDetail(
                        title = R.string.order_num.toResourceString() + data.orderNo,

                        desc = data.brandName,

                        url = CustomerServiceController.createOrderUrl(data.orderNo.orEmpty()),

                        icon = data.itemImages?.firstOrNull().orEmpty()
                    )

                )
                StatController.onEvent("shipping_order_detail_contact_customer_service_click")


            }
            .positiveButton(R.string.i_know)
            .showWithCheck()
    }

    /**
     * Options for the selectSku request go into the dialog created on the last bind, which is then
     * shown; a null list is passed through unchanged.
     */
    override fun onGoodDetailLoad(list: List<SkuVo>?) {
        mSelectSkuDialog?.setOptions(list)
        mSelectSkuDialog?.show()
    }

    /**
     * Shows the member's cancel limit and cancel count in a custom view. The confirm button sends
     * checkRefundLimit to the presenter with the same order and item numbers.
     */
    override fun refundLimitNum(context: Context, it: RefundNumLimitResp, orderNo: String, orderItemNo: String) {

        val dialogView = LayoutInflater.from(context).inflate(R.layout.d_refund, null)
        val tv_refund_limit = dialogView.findViewById<TextView>(R.id.tv_refund_limit)

        // Missing limit or count values are shown as empty strings.
        tv_refund_limit.setText(ResourceUtil.getString(R.string.refund_limit_hint, it.memberRefund?.memberCancelLimit.orEmpty(), it.memberRefund?.memberCancelNum.orEmpty()))


        val dialog = GxmDialog(context, viewDisplay.context as LifecycleOwner)
            .title(R.string.apply_refund)
            .negativeButton(R.string.confirm) {
                cellPresenter.checkRefundLimit(orderNo, orderItemNo)

            }
            .positiveButton(R.string.think_about_it)

        // The custom view must be attached before showWithCheck so it appears in the dialog.
        dialog.customView(view = dialogView)
        dialog.showWithCheck()
    }
}
