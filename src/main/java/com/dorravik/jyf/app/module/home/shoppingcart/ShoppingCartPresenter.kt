/*
 * Drives the shopping cart screen. It loads the cart list and the header address, turns the cart
 * into one flat list of recycler cells, and pushes those cells and the totals to the view.
 * Selection is held in CartChecker: a check or uncheck first reloads the cart with the serial
 * numbers that would be checked, and the checker changes only after that load succeeds.
 * refreshAll, refreshList and refreshListWithExtraItems share refreshDisposable, so starting one
 * load cancels any list load still running. After onCustomerAddressChange, the header shows a
 * customer address, and refreshAll keeps using it until onAddressChange clears it.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.ignore
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.netSubscribeWithLoading
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.coreutil.rx.netSubscribeWithLoading as subscribeWithLoading
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.foundation.coreutil.ui.showToast as showToastRes
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.api.IShoppingCartApi
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.entity.CartListRequest
import com.dorravik.jyf.app.entity.CartListVo
import com.dorravik.jyf.app.entity.CommentRequest
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.MemberAddressResp
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.UUIDAddressRequest
import com.dorravik.jyf.app.entity.request.CustomerAddressReq
import com.dorravik.jyf.app.manager.RedNumManager
import com.dorravik.jyf.app.utils.toNetBoolean
import com.lorsalix.apollo.core.Apollo
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import unnamed.toIntIgnoreException
import unnamed.orEmpty

/**
 * Passes itself as the ICartCell callback to store and brand cells, so their edit, check, remove
 * and coupon actions come back here.
 */
class ShoppingCartPresenter(private val view: IShopingCartView) : BasePresenter<IShopingCartView>(view), ICartCell {
    private val cartAPi = RetrofitServiceManager.create(IShoppingCartApi::class.java)
    private val addressApi = RetrofitServiceManager.create(IAddressApi::class.java)
    private val cartChecker = CartChecker()
    private val cartModel = CartModel()
    /**
     * Address shown in the header cell. refreshAll and updateAddressCells replace it, and
     * onAddressDelete clears it.
     */
    private var address: AddressVo? = null
    /**
     * Last rendered cart. The select-all helpers read it, and mergeCouponEntry reads the old
     * hasCampaign flags from it.
     */
    private var cartListVo: CartListVo? = null
    var memberLevel: String? = null
        private set

    /**
     * While non-null, refreshAll fetches this customer address instead of the member address by
     * uuid.
     */
    private var customerAddressReq: CustomerAddressReq? = null
    private var customerAddressDisposable: Disposable? = null

    /**
     * Falls back to 0 when the response has no itemCount.
     */
    var customerOrderCount = 0
        private set
    /**
     * Disposed before every list load, so only the newest load reaches onItemListChange.
     */
    private var refreshDisposable: Disposable? = null

    fun getAddress(): AddressVo? = address

    fun hasAddress(): Boolean = address != null

    /**
     * Returns "0" until a cart has loaded.
     */
    fun storeCouponDiscount(): String = cartListVo?.storeCouponAmount ?: "0"

    fun platformCouponDiscount(): String = cartListVo?.platformCouponAmount ?: "0"

    /**
     * Zips the cart and address requests, so the view updates once, after both arrive. If either
     * request fails, the error goes to showError and neither result is applied.
     */
    fun refreshAll(selectAll: Boolean) {
        refreshDisposable?.dispose()
        val cartListFlowable = checkException(cartModel.fetchCartAndEntry(composeListRequest(selectAll)))
        val addressFlowable = if (customerAddressReq != null) {
            addressApi.getCustomerAddress(customerAddressReq!!)
        } else {
            addressApi.getMemberAddress(UUIDAddressRequest(address?.uuid))
        }
        val disposable = Flowable.zip<CartListVo, MemberAddressResp, Pair<CartListVo, MemberAddressResp>>(
                cartListFlowable,
                addressFlowable,
                BiFunction { cartList, address -> Pair(cartList, address) }
        ).async().doFinally {
            ui.onRefreshComplete()
        }.subscribe2({ pair ->
            pair.second?.let {
                if (it.isSuccess) {
                    // The address is replaced only on a successful response. A failed address
                    // lookup keeps the previous header address.
                    address = pair.second?.address
                }
            }
            ui.notifyAllChange()
            // selectAllNotRefresh marks every item of the new list checked before onItemListChange
            // builds the cells. Because it always returns true, updateSelectAll(true) runs
            // whenever selectAll is set.
            if (selectAll && selectAllNotRefresh(pair.first)) {
                ui.updateSelectAll(true)
            }
            onItemListChange(pair.first)
        }, {
            ui.showError(0, it)
        })
        refreshDisposable = disposable
        ui.disposableManager.addDisposable(disposable)

        // The order count is fetched separately on every call and is not part of the zip.
        requestCustomerOrderCount()
    }

    /**
     * 全选时不带已选列表，否则带上当前已选商品的编号
     */
    private fun composeListRequest(selectAll: Boolean = false): CartListRequest {
        return if (selectAll) {
            CartListRequest(
                    isSelectAll = true.toNetBoolean(),
                    checkedSerialNos = listOf()
            )
        } else {
            CartListRequest(
                    isSelectAll = false.toNetBoolean(),
                    checkedSerialNos = cartChecker.checkListAll().map { it.serialNo ?: "" }
            )
        }
    }

    private fun requestCustomerOrderCount() {
        cartAPi.customerOrderCount().async().netSubscribe {
            // Patches only the existing header cell's count and does not rebuild the cell list.
            // The new value appears in the next createCells.
            customerOrderCount = it.itemCount?.toIntIgnoreException() ?: 0
            val firstCell = ui.cells?.firstOrNull()
            val addressCell = firstCell as? CartHeaderCell
            addressCell?.customerOrderCount = customerOrderCount
        }
    }

    /**
     * 查询并刷新 头部地址栏
     */
    private fun updateAddress(uuid: String?) {
        // Shows a loading indicator while the member address is fetched again by uuid.
        val disposable = addressApi.getMemberAddress(UUIDAddressRequest(uuid))
                .async()
                .netSubscribeWithLoading(ui.viewDisplay)
                .netSubscribe {
                    updateAddressCells(it.address)
                }
        ui.disposableManager.addDisposable(disposable)
    }

    fun onAddressChange(addressVo: AddressVo?) {
        // Leaves customer mode, so the next refreshAll uses the member address. The pending
        // customer fetch is disposed so its late result cannot overwrite this address.
        customerAddressReq = null
        customerAddressDisposable?.dispose()
        updateAddressCells(addressVo)
    }

    /**
     * 刷新 头部地址栏
     */
    private fun updateAddressCells(addressVo: AddressVo?) {
        address = addressVo
        ui.notifyAllChange()
        // Assumes the header sits at index 0, where createCells always puts it. That is why
        // position 0 is the one notified.
        val firstCell = ui.cells?.firstOrNull()
        val addressCell = firstCell as? CartHeaderCell
        if (addressCell != null) {
            addressCell.refreshData(addressVo)
            ui.getAdapter()?.notifyItemChanged(0)
        }
    }

    fun onAddressDelete(addressVo: AddressVo) {
        // Clears the header only when the deleted address equals the one shown.
        if (addressVo == address) {
            address = null
            updateAddressCells(address)
        }
    }

    fun onAddressEdit(saveAddressReq: SaveAddressReq) {
        // Fetches again only when the edited address is the one shown. A null or empty uuid is
        // ignored.
        if (!saveAddressReq.uuid.isNullOrEmpty() && saveAddressReq.uuid == address?.uuid) {
            updateAddress(saveAddressReq.uuid)
        }
    }

    /**
     * The default request is built at call time from the current checked list. Errors are ignored.
     */
    fun refreshList(request: CartListRequest = composeListRequest(false)) {
        refreshDisposable?.dispose()
        val disposable = cartModel.fetchCartAndEntry(request)
                .async()
                .doOnSubscribe { ui.onRefreshStart() }
                .doFinally { ui.onRefreshComplete() }
                .netSubscribe({
                    onItemListChange(it)
                },
                        ignore())
        refreshDisposable = disposable
        ui.disposableManager.addDisposable(disposable)
    }

    /**
     * Sends the checked list as it would look after the change. For example, with {A} checked,
     * checking [B] requests [A, B]. The checker itself changes only in the success branch, so a
     * failed request leaves the selection as it was.
     */
    fun refreshListWithExtraItems(check: Boolean, items: List<CartItemVo>) {
        refreshDisposable?.dispose()
        val request = if (check) {
            cartChecker.checkListIncludeItems(items)
        } else {
            cartChecker.checkListExcludeItems(items)
        }
        val disposable = cartAPi.fetchCartList(CartListRequest(
                isSelectAll = false.toNetBoolean(),
                checkedSerialNos = request.map { it.serialNo ?: "" })
        )
                .async()
                .doOnSubscribe { ui.onRefreshStart() }
                .doFinally { ui.onRefreshComplete() }
                .netSubscribe({
                    if (check) {
                        cartChecker.checkItems(items)
                    } else {
                        cartChecker.uncheckItems(items)
                    }
                    // This path calls fetchCartList directly, so campaign flags are copied from
                    // the previous list.
                    mergeCouponEntry(it)
                    onItemListChange(it)
                },
                        ignore())
        refreshDisposable = disposable
        ui.disposableManager.addDisposable(disposable)
    }

    /**
     * 沿用旧列表中同一店铺的活动标记，找不到时视为有活动
     */
    private fun mergeCouponEntry(newCartList: CartListVo?) {
        // Example: if the old list had store S1 with hasCampaign false, the new S1 keeps false. A
        // new store S2 gets true, and every store gets true when no list was loaded before.
        newCartList?.items?.forEach { brand ->
            brand.hasCampaign = cartListVo?.items?.firstOrNull {
                it.storeId == brand.storeId
            }?.hasCampaign ?: true
        }
    }

    private fun onItemListChange(cartList: CartListVo) {
        memberLevel = cartList.memberLevel
        cartListVo = cartList
        // Reconciles the selection with the new items before the cells are built, so the cells see
        // the merged check state.
        cartChecker.mergeNewList(cartList.items)
        val cells = createCells(cartList)
        ui.onCellsChange(cells)
        // A single cell means only the header, so the empty state is shown.
        if (cells.size <= 1) {
            ui.showEmpty(1, true)
        } else {
            ui.showEmpty(1, false)
        }

        val allTotalAmount = cartList.actualTotalAmount ?: "0.00"
        ui.onPriceAndItemCountChange(allTotalAmount, cartList.itemCount.toIntIgnoreException())
        ui.updatePlatformCoupon(cartListVo?.platformCoupon)
        updateCheckStatus()
        // isAllItemSelected is true for an empty cart, so the selected-count check keeps
        // select-all off when nothing is selected.
        ui.updateSelectAll(isAllItemSelected() && getTotalSelectItemcount() > 0)
        // The badge shows the summed qty of all cart items, checked or not.
        RedNumManager.noticeResult("shopping_cart_num", cartItemCount())
    }

    fun isAllItemSelected(): Boolean {
        // Items are nested two levels deep, store to brand to item. The method returns false at
        // the first item whose serialNo is not in the checked list.
        val allItems = cartListVo
                ?.items
                ?.flatMap { it.items.orEmpty() }
                ?.flatMap { it.items.orEmpty() }
                ?: emptyList()
        allItems.forEach { item ->
            if (cartChecker.checkListAll().none { it.serialNo == item.serialNo }) {
                return false
            }
        }
        return true
    }

    fun selectAll(): Boolean {
        val allItems = cartListVo
                ?.items
                ?.flatMap { it.items.orEmpty() }
                ?.flatMap { it.items.orEmpty() }
                ?: emptyList()
        // Requests every item as checked. The result is always true, even before the reload
        // finishes.
        refreshListWithExtraItems(true, allItems)
        return true
    }

    fun selectAllNotRefresh(cartList: CartListVo?): Boolean {
        val allItems = cartList
                ?.items
                ?.flatMap { it.items.orEmpty() }
                ?.flatMap { it.items.orEmpty() }
                ?: emptyList()
        // Marks every item checked locally, without a network call.
        cartChecker.checkItems(allItems)
        return true
    }

    fun unSelectAll() {
        val allItems = cartListVo
                ?.items
                ?.flatMap { it.items.orEmpty() }
                ?.flatMap { it.items.orEmpty() }
                ?: emptyList()
        refreshListWithExtraItems(false, allItems)
    }

    fun getSelectNoList(): List<String> {
        return cartChecker.checkListAll().map { it.serialNo.orEmpty() }
    }

    /**
     * Sums qty over checked items only. For example, quantities "2" and "3" give 5.
     */
    fun getTotalSelectItemcount(): Int {
        return calTotalItem()
    }

    private fun calTotalItem(): Int {
        var count = 0
        cartChecker.checkListAll().forEach {
            count += it.qty.toIntIgnoreException()
        }
        return count
    }

    /**
     * Sums qty over every item in the last cart, regardless of selection.
     */
    private fun cartItemCount(): Int {
        var count = 0
        val allItems = cartListVo
                ?.items
                ?.flatMap { it.items.orEmpty() }
                ?.flatMap { it.items.orEmpty() }
                ?: emptyList()
        allItems.forEach {
            count += it.qty.toIntIgnoreException()
        }
        return count
    }

    private fun createCells(listData: CartListVo): List<BaseRecyclerCell<*, *>> {
        val cells = ArrayList<BaseRecyclerCell<*, *>>()
        // The header cell is always first and carries the current address and customerOrderCount.
        cells.add(CartHeaderCell(
                address,
                listData.recycleCount?.toInt() ?: 0,
                listData.recycleMinutes ?: "",
                customerOrderCount
        ))
        listData.items?.forEach { store ->
            val storeCell = CartStoreCell(store, ui.viewDisplay, this, cartChecker)
            cells.add(storeCell)
            // Flags the last brand of each store, so that brand cell can render itself as the
            // store's final block.
            store.items?.forEachIndexed { index, brand ->
                val brandCell = CartBrandCell(brand,
                        this,
                        this.view,
                        cartChecker,
                        index == store.items.orEmpty().size - 1,
                        listData.memberLevel)
                cells.add(brandCell)
                // Each brand cell supplies its own item cells, which follow it directly.
                cells.addAll(brandCell.itemCells())
            }
            // A spacer closes each store group.
            cells.add(CartSpacerCell())
        }
        return cells
    }

    override fun onEditComment(adapterPos: Int, comment: String, cartItem: CartItemVo) {
        // On success, emits COMMENT_UPDATE with the adapter position and the text. On failure,
        // shows the error and reloads the list to bring back the server state.
        val disposable = cartAPi.putComment(cartItem.id ?: "", CommentRequest(comment))
                .subscribeWithLoading({
                    Apollo.emit("COMMENT_UPDATE", CartUpdate(adapterPos, comment))
                }, {
                    showToast(it.throwableToString())
                    refreshList()
                }, ui.viewDisplay)
        ui.disposableManager.addDisposable(disposable)
    }

    override fun onCheckedChange(check: Boolean, items: List<CartItemVo>) {
        refreshListWithExtraItems(check, items)
    }

    private fun updateCheckStatus() {
        // Cells that implement IChecker re-read their check state from the shared CartChecker.
        ui.cells?.forEach {
            if (it is IChecker) {
                it.updateCheckStatus()
            }
        }
    }

    override fun onRemoveItem(adapterPos: Int, cartItem: CartItemVo) {
        checkException(cartAPi.deleteItem(cartItem.id ?: "")
                .async()
                .netSubscribeWithLoading(ui.viewDisplay, null))
                .netSubscribe {
                    // Reloads with the deleted item left out of the checked list, then unchecks it
                    // in the checker.
                    refreshListWithExtraItems(false, mutableListOf(cartItem))
                    showToastRes(R.string.delete_goods_success)
                }
    }

    private fun updateCustomerAddress(request: CustomerAddressReq) {
        // Disposes any earlier customer request, so only the latest result updates the header.
        customerAddressDisposable?.dispose()
        customerAddressDisposable = addressApi.getCustomerAddress(request)
                .async()
                .subscribe2 {
                    updateAddressCells(it.address)
                }
        customerAddressDisposable?.let {
            ui.disposableManager.addDisposable(it)
        }
    }

    fun onCustomerAddressChange(uuid: String, customerNo: String) {
        // Stores the request so that later refreshAll calls keep loading this customer address.
        customerAddressReq = CustomerAddressReq(uuid, customerNo)
        updateCustomerAddress(customerAddressReq!!)
    }

    override fun onCouponAcquired(coupon: CouponEntity) {
        // Reloads the cart so the totals reflect the acquired coupon.
        refreshList()
    }
}
