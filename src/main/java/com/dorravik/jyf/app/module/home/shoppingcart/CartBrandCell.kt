package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CartBrandsVo
import com.dorravik.jyf.app.ui.ManuallyCheckBox

/**
 * The row above one brand's items in the cart: the brand name and a check box for all its items.
 * The item rows follow it in the list, see [itemCells].
 */
class CartBrandCell(brand: CartBrandsVo,
                    private val callback: ICartCell,
                    private val ui: IShopingCartView,
                    private val cartChecker: CartChecker,
                    private val isLastOfShop: Boolean,
                    private val memberLevel: String?)
    : BaseRecyclerCell<CartBrandsVo, BaseRecyclerViewHolder>(brand), IChecker {

    /**
     * One cell a item; only the last item of the store's last brand is the store's last row.
     */
    fun itemCells(): List<CartItemCell> {
        val items = data.items.orEmpty()
        return items.mapIndexed { index, item ->
            CartItemCell(item, callback, ui, cartChecker, isLastOfShop && index == items.size - 1, memberLevel)
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            createHolderByLayout(R.layout.c_cart_brand, parent)

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.tv_brand_name, data.brandName)
        updateCheckStatus()
    }

    override fun updateCheckStatus() {
        val checkBox = holder?.findView<ManuallyCheckBox>(R.id.checkbox) ?: return
        checkBox.setCheckedNotCallListener(cartChecker.isBrandChecked(data))
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            callback.onCheckedChange(isChecked, data.items.orEmpty())
        }
    }

    override fun getType(): Int = CartCellType.BRAND.ordinal
}
