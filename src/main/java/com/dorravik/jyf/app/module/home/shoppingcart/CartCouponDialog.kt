package com.dorravik.jyf.app.module.home.shoppingcart

import android.content.Context
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.ICouponApi
import com.dorravik.jyf.app.entity.CartStoreVo
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.GetCouponReq
import com.dorravik.jyf.app.entity.ShopCouponRequest
import io.reactivex.disposables.CompositeDisposable
import unnamed.toResourceString

/**
 * A store's coupons, opened from its row in the cart: the ones still to take, then the ones
 * taken. Taking one tells the cart, which reloads with it.
 */
class CartCouponDialog(ctx: Context,
                       private val store: CartStoreVo,
                       private val viewDisplay: ViewDisplayDelegate,
                       private val callback: ICartCell)
    : BaseDialog(ctx, R.style.Theme_Dialog), ICartCoupon {

    private val couponApi = RetrofitServiceManager.create(ICouponApi::class.java)
    private val couponAdapter = ItemAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>()
    private val disposables = CompositeDisposable()

    /**
     * The init block looks up views in this layout, so it has to be set before that block runs.
     */
    override fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_cart_coupon)
        initWindow()
    }

    init {
        findViewById<View>(R.id.close_layout).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.rv_coupon).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = couponAdapter
        }
        // Dismissing disposes the pending requests, so a late response touches neither this list
        // nor the cart.
        setOnDismissListener { disposables.clear() }
        // The list is requested as soon as the dialog is built, before it shows; a null store id
        // is sent as an empty string.
        disposables.add(couponApi.storeCouponList(ShopCouponRequest(store.storeId ?: ""))
                .async()
                .autoLoading(viewDisplay)
                .netSubscribe({ showCoupons(it.list ?: emptyList()) }))
    }

    private fun showCoupons(coupons: List<CouponEntity>) {
        // Only AVAILABLE counts as still to take; every other status, OWNED included, lands under
        // taken.
        val (toTake, taken) = coupons.partition { it.couponStatus == "AVAILABLE" }
        val cells = ArrayList<BaseRecyclerCell<*, *>>()
        // A section's title shows only when the section has coupons; with none at all the list
        // stays empty.
        if (toTake.isNotEmpty()) {
            cells.add(CouponTitleCell(R.string.coupons_to_take.toResourceString()))
            toTake.mapTo(cells) { CartCouponCell(it, this) }
        }
        if (taken.isNotEmpty()) {
            cells.add(CouponTitleCell(R.string.coupons_taken.toResourceString()))
            taken.mapTo(cells) { CartCouponCell(it, this) }
        }
        couponAdapter.setItems(cells)
    }

    /**
     * Takes the coupon; its row then shows it taken, or the state the refusal tells of.
     */
    override fun useCoupon(coupon: CouponEntity) {
        disposables.add(couponApi.receiveCoupon(GetCouponReq(coupon.campaignId, coupon.couponId, GetCouponReq.STORE_ENTRY))
                .async()
                .autoLoading(viewDisplay)
                .netSubscribe({
                    // Marked in place and redrawn; the sections are not rebuilt, so the row stays
                    // under "to take" until the list is reloaded.
                    coupon.couponStatus = "OWNED"
                    couponAdapter.notifyDataSetChanged()
                    callback.onCouponAcquired(coupon)
                }, { e ->
                    ToastHelper.showToast(e.throwableToString())
                    // The toast always shows; the rows redraw only when onAcquireError reports a
                    // change for that code.
                    if (e is BizFailedException && coupon.onAcquireError(e.code)) {
                        couponAdapter.notifyDataSetChanged()
                    }
                }))
    }

    /**
     * A taken coupon is used in this cart, so going to use it closes the list.
     */
    override fun removeCoupon(coupon: CouponEntity) {
        dismiss()
    }
}
