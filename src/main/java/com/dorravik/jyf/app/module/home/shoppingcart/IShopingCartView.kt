package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.View
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.app.entity.CouponEntity

/**
 * The cart page as its presenter, cells and quantity dialog drive it.
 */
interface IShopingCartView : BaseUi {

    /**
     * The cells now listed, header first; null before the list exists.
     */
    val cells: List<BaseRecyclerCell<*, *>>?

    fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>)

    fun getAdapter(): LmAdapter?

    fun onPriceAndItemCountChange(price: String, count: Int)

    fun updateSelectAll(check: Boolean)

    fun updatePlatformCoupon(platformCoupon: CouponEntity?)

    /**
     * @param userDataEmpty true when the cart holds no item, so only the header is left
     */
    fun showEmpty(keepHeaderCount: Int, userDataEmpty: Boolean)

    /**
     * keepHeaderCount is as in showEmpty; e may be null.
     */
    fun showError(keepHeaderCount: Int, e: Throwable?)

    fun onRefreshStart()

    fun onRefreshComplete()

    fun notifyAllChange()

    /**
     * Reloads the cart with the current selection, e.g. after a quantity was changed.
     */
    fun refreshList()

    /**
     * The view the soft keyboard resizes, watched by the quantity dialog.
     */
    fun getRootView(): View?
}
