/*
 * Fragment that lists recycled cart items in a swipe-refresh list and lets the user put an item
 * back into the cart. initPage builds a toolbar and wraps the refresh layout in a common page
 * layout whose refresh action, like onDataRefresh, calls fetchRecycleList. fetchRecycleList loads
 * the list, turns each item into a CartRecycleItemCell that calls back into reBuy through
 * ICartRecycleCell, and shows an empty or error state. Each request's disposable goes to
 * disposableManager.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.rx.getShowToast
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShoppingCartApi
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.entity.CartRecyclerListVo
import com.dorravik.jyf.app.manager.RedNumManager
import com.dorravik.jyf.R
import com.lorsalix.apollo.core.Apollo
import unnamed.toIntIgnoreException

class ShoppingCartRecycleFragment : BaseAbsListFragment(), ICartRecycleCell, IPageTitleHandler {

    private val api: IShoppingCartApi = RetrofitServiceManager.create(IShoppingCartApi::class.java)

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.recycle_list)
    }

    override fun initPage() {
        super.initPage()
        // The toolbar is inflated against the swipe layout without being attached, so
        // injectCommonLayout can place it.
        val toolbar = LayoutInflater.from(context).inflate(com.dorravik.jyf.R.layout.v_toolbar, view?.findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout), false) as Toolbar
        val toolView = toolbar.findViewById<TextView>(com.dorravik.robot.R.id.toolbar_title)
        toolView.text = resources.getString(com.dorravik.jyf.R.string.recycle_list)
        toolbar.setNavigationIcon(com.dorravik.jyf.R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener {
            ActivityUtils.finish(this)
        }
        // The returned delegate is kept in viewDelegate, and the refresh lambda reloads the list
        // from the server.
        viewDelegate = requireView().findViewById<FixBugSwipeRefreshLayout>(com.dorravik.jyf.R.id.swipe_layout).injectCommonLayout(false, toolbar, refresh = {
            fetchRecycleList()
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.f_common_refresh_list
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return root.findViewById(R.id.swipe_layout)
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.recycler_view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDataRefresh() {
        fetchRecycleList()
    }

    private fun fetchRecycleList(){
        val f = api.getCartRecycleList().async()
            .doFinally {
                mRefreshLayout?.isRefreshing = false
            }
        disposableManager.addDisposable(f.netSubscribe( { it ->
            mAdapter?.smartSetItems(0, buildCells(it), object :
                    ItemAdapter.SmartSetCallback {
                    override fun onSmartSetFinish() {
                    }
            })
            // Checks the adapter after the set, so a response with null or empty items shows the
            // no-goods message.
            if ((mAdapter?.items?.size ?: 0) == 0){
                mAdapter?.showEmptyWithIconAndTextRes(0,0,R.string.recycle_list_no_goods)
            }
        },
        { throwable ->
            mAdapter?.showErrorKeepingHeaders(0, throwable.throwableToString(), throwable.throwableToStringForRetry())
        }))
    }

    /**
     * Null items yield an empty list rather than an error.
     */
    private fun buildCells(vo: CartRecyclerListVo): List<CartRecycleItemCell>{
        val list = ArrayList<CartRecycleItemCell>()
        vo.items?.forEach{
            list.add(CartRecycleItemCell(it, this))
        }
        return list
    }


    /**
     * Does nothing when the item has no id. adapterPos is the row to drop once the server accepts
     * the re-add.
     */
    override fun reBuy(adapterPos: Int, cartItem: CartItemVo) {
        cartItem.id?.let{ cartId ->
            disposableManager.addDisposable(api.reAddToCart(cartId).async().autoLoading(viewDisplay, null).netSubscribe({
                // The row is removed at once, and the list is then fetched again to match the
                // server.
                mAdapter?.removeItemAt(adapterPos)
                fetchRecycleList()
                // Other listeners learn of the re-add through the Apollo event
                // "cart_re_add_success"; the cart badge count is then refreshed using the item's
                // qty.
                Apollo.emit("cart_re_add_success")
                RedNumManager.refreshShoppingCartNum(cartItem.qty.toIntIgnoreException())
                ToastHelper.showToast(R.string.add_shopping_cart_succ)
            }) {
                // Every failure shows a toast first.
                getShowToast().invoke(it)
                if (it is BizFailedException){
                    // Only the business error code for an item that may have been deleted triggers
                    // a reload, so the stale row is replaced by fresh data.
                    if (it.code == BizErrorCodes.getErrorCodeMaybeDeleted()){
                        fetchRecycleList()
                    }
                }
            })
        }
    }


    /**
     * Set in initPage; no other code in this class reads it.
     */
    private var viewDelegate: CommonPageDelegate? = null
}
