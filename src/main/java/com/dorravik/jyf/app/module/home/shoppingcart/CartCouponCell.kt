/*
 * Shows one coupon as a recycler row by inflating the coupon layout and handing the entity to
 * CouponLayout. The layout's two actions are forwarded to the ICartCoupon callback given at
 * construction.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.ui.CouponLayout

class CartCouponCell(coupon: CouponEntity, val cartCouponCallback: ICartCoupon) :
    BaseRecyclerCell<CouponEntity, BaseRecyclerViewHolder>(coupon) {
    override fun createViewHolder(parent: ViewGroup?): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_cart_coupon, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val layout = viewHolder.itemView.findViewById<CouponLayout>(R.id.cl_cart_coupon_layout)
        // The first lambda calls useCoupon and the second calls removeCoupon, each with this
        // cell's own coupon.
        layout.setData(data, { cartCouponCallback.useCoupon(data) }, { cartCouponCallback.removeCoupon(data) })
    }

    override fun getType(): Int {
        return 1
    }
}
