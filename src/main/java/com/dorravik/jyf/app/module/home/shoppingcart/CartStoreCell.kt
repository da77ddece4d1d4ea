package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CartStoreVo
import com.dorravik.jyf.app.ui.ManuallyCheckBox

/**
 * The row above one store's brands in the cart: the store name, a check box for all its items
 * and, when the store runs a campaign, the entry to its coupons.
 */
class CartStoreCell(store: CartStoreVo,
                    private val viewDisplay: ViewDisplayDelegate,
                    private val callback: ICartCell,
                    private val cartChecker: CartChecker)
    : BaseRecyclerCell<CartStoreVo, BaseRecyclerViewHolder>(store), IChecker {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            createHolderByLayout(R.layout.c_cart_store, parent)

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.tv_store_name, data.storeName)
        viewHolder.setVisibility(R.id.tv_store_coupon, if (data.hasCampaign) View.VISIBLE else View.GONE)
        viewHolder.setOnClickListener(R.id.tv_store_coupon) {
            CartCouponDialog(it.context, data, viewDisplay, callback).show()
        }
        updateCheckStatus()
    }

    override fun updateCheckStatus() {
        val checkBox = holder?.findView<ManuallyCheckBox>(R.id.checkbox) ?: return
        checkBox.setCheckedNotCallListener(cartChecker.isShopChecked(data))
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            callback.onCheckedChange(isChecked, data.items.orEmpty().flatMap { it.items.orEmpty() })
        }
    }

    override fun getType(): Int = CartCellType.STORE.ordinal
}
