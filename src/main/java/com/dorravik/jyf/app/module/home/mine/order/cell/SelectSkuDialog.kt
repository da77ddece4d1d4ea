/*
 * Lets the user swap the SKU of an order item. Options show as flex-wrapped cells, and tapping one
 * records the choice and enables confirm, which sends the change through OrderModel. Every result
 * logs a stat event. Success broadcasts REFRESH_ORDER_DETAIL through Apollo, and so do some
 * order-state failures. Price or stock failures reload the product detail and refill the options
 * with the non-current SKUs, each marked by stock and price match. setOptions finds views from the
 * layout set in initDialog.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.content.Context
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SkuVo
import com.dorravik.jyf.app.module.brand.GoodDetailModel
import com.dorravik.jyf.app.module.home.mine.order.OrderModel
import com.dorravik.jyf.app.utils.StatController
import com.lorsalix.apollo.core.Apollo
import unnamed.toDoubleIgnoreException

class SelectSkuDialog(
        context: Context,
        private val currentSkuId: String?,
        private val activityId: String?,
        private val itemId: String?,
        private val orderItemNo: String?,
        private val salePrice: String?,
        private val source: String,
        private val ui: IOrderDetailCellView
) : BaseDialog(context, R.style.Theme_Dialog) {

    /**
     * Both models are created lazily on first use, so a dialog that never sends a request never
     * builds them.
     */
    private val orderModel by lazy(::OrderModel)
    private val goodDetailModel by lazy(::GoodDetailModel)
    /**
     * Holds the shown SKUs; setOptions clears and refills it, so cells always mirror the latest
     * list.
     */
    private val options: MutableList<SkuVo> = mutableListOf()
    /**
     * Null until a cell callback fires. setOptions resets it, and the confirm button stays
     * disabled while it is null.
     */
    private var selectedSku: SkuVo? = null

    override fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_select_sku_dialog)

        initWindow()

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Guards confirm when no choice exists, e.g. if the layout leaves the button enabled
            // before any option is tapped.
            selectedSku ?: run {
                ToastHelper.showToast(R.string.please_choose_sku)
                return@setOnClickListener
            }
            changeSku(selectedSku?.id)
        }

        val manager = FlexboxLayoutManager(context)
        val divider = FlexboxItemDecoration(context)
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_select_sku))

        findViewById<RecyclerView>(R.id.rv_options).run {
            layoutManager = manager
            findViewById<RecyclerView>(R.id.rv_options).addItemDecoration(divider)
            // Starts empty, and setCells casts the adapter back to this exact type, so changing it
            // here would break that cast.
            adapter = BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>()
        }
    }

    private fun setCells(cells: List<BaseRecyclerCell<*, BaseRecyclerViewHolder>>) {
        (findViewById<RecyclerView>(R.id.rv_options).adapter as BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>).replaceItems(cells)
    }

    private fun setOptionCells() {
        val cells = mutableListOf<SelectSkuCell>()
        options.forEach { vo ->
            cells.add(SelectSkuCell(vo) { skuVo ->
                selectedSku = skuVo
                // The callback may hand back null, so the button tracks whether a choice exists,
                // not just that a cell was tapped.
                findViewById<TextView>(R.id.tv_confirm).isEnabled = selectedSku != null
            })
        }

        setCells(cells)
    }

    fun setOptions(list: List<SkuVo>?) {
        // Cleared before refilling, so a selection from the old list cannot be confirmed against
        // the new one.
        findViewById<TextView>(R.id.tv_confirm).isEnabled = false
        selectedSku = null

        options.clear()

        // A null list leaves options empty, so no cells are shown.
        list?.run {
            options.addAll(this)
        }

        setOptionCells()
    }

    private fun changeSku(skuId: String?) {
        // A null order item number or SKU id is sent as an empty string. The subscription goes to
        // ui.disposableManager so it is disposed with the host view.
        netSubscribe(autoLoading(async(orderModel.changeSku(orderItemNo
                ?: "", skuId ?: "")), ui.viewDisplay, "", null, false), {
            onChangeSkuEvent("true")
            ToastHelper.showToast(R.string.change_sku_success)
            Apollo.emit("REFRESH_ORDER_DETAIL")
            this@SelectSkuDialog.dismiss()
        }, {
            onChangeSkuEvent("false")
            ToastHelper.showToast(it.throwableToString())

            (it as? BizFailedException)?.run {
                // Price or stock codes reload the options. Picking, return or closed codes close
                // the dialog and refresh the order. An unavailable activity only closes it. Any
                // other code just shows the toast and leaves the dialog open.
                when (code) {
                    "SKU_PRICE_ERROR",
                    "SKU_PRICE_NOT_FOUND",
                    "SKU_NOT_EXISTS",
                    "SKU_SHORT_OF_STOCK" -> {
                        getGoodDetail()
                    }
                    "ORDER_PICKING",
                    "ORDER_EXIST_RMA",
                    "ORDER_CLOSED" -> {
                        this@SelectSkuDialog.dismiss()
                        Apollo.emit("REFRESH_ORDER_DETAIL")
                    }
                    "ACTIVITY_NOT_AVAILABLE" -> {
                        this@SelectSkuDialog.dismiss()
                    }
                }
            }
        }).run {
            ui.disposableManager.addDisposable(this)
        }
    }

    private fun onChangeSkuEvent(isSuccess: String) {
        val params = mutableMapOf<String, String?>()
        params["source"] = source
        params["user_id"] = Foundation.getAppContext().getMemberId()
        params["product_id"] = orderItemNo
        params["is_success"] = isSuccess
        StatController.onEventWithParams("apply_change_specific", params)
    }

    private fun getGoodDetail() {
        netSubscribe(autoLoading(async(goodDetailModel.getGoodDetail(
                itemId ?: "",
                activityId
                        ?: "")), ui.viewDisplay, "", null, false), { res ->
            val skuList = res.item?.skus?.filter { it.isInStock == true }

            if (skuList.isNullOrEmpty()) {
                // 没有在售 sku，关闭弹框
                this@SelectSkuDialog.dismiss()
                return@netSubscribe
            }

            // 如果在售 sku 只有一个且用户选的是这个 sku，关闭弹框
            if (skuList.filter { it.id != currentSkuId }.isEmpty()) {
                this@SelectSkuDialog.dismiss()
                return@netSubscribe
            }

            // Draws from all SKUs, not only in-stock ones, so out-of-stock ones still appear,
            // marked with status 3.
            setOptions(res.item?.skus?.filter {
                it.id != currentSkuId
            }?.onEach {
                if (skuPredicate(salePrice ?: "", it)) {
                    // 在售且价格一致
                    it.selectStatus = 1
                } else {
                    // 无货或价格不一致
                    it.selectStatus = 3
                }
            })
        }).run {
            ui.disposableManager.addDisposable(this)
        }
    }

    /**
     * Compares prices as doubles, so when both parse, "99.00" matches "99" even though the strings
     * differ.
     */
    private fun skuPredicate(price: String, sku: SkuVo): Boolean {
        return sku.isInStock == true &&
                sku.salePrice.toDoubleIgnoreException() == price.toDoubleIgnoreException()
    }
}
