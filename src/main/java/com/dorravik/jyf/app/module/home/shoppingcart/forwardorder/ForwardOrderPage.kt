package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PickOrderItemEntity
import com.dorravik.jyf.app.entity.PickOrderListReq
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * One tab of the pick order list (拿货单): the customers' orders to pick, under the header tips.
 * Reloads on REFRESH_PICK_ORDER_LIST, which its rows send once an order was changed.
 */
class ForwardOrderPage : EasyListFragment<PickOrderItemEntity>() {

    /**
     * NOT_PICKED lists the orders still to pick; null lists all.
     */
    private val status: String?
        get() = arguments?.getString(KEY_STATUS)

    override fun initPage() {
        super.initPage()
        // The empty tip cell and the header are set up once here, before any request, so the
        // header stays above the list and the empty tip.
        mAdapter?.setEmptyTipCell(PickOrderEmptyCell().apply { setLayoutRes(R.layout.c_pick_order_empty) })
        mAdapter?.addItem(PickOrderHeaderCell())
    }

    fun refreshList() {
        triggerRefresh()
    }

    /**
     * Must match the one header cell added in initPage, so list cells are counted after it.
     */
    override fun getHeaderCount(): Int = 1

    override fun getParam(): BaseListRequest = PickOrderListReq(status)

    override fun getUrl(): String = "ecommerce/trade/cart/user/list"

    override fun usePostMethod(): Boolean = true

    override fun getType(): Type = object : TypeToken<ListData<PickOrderItemEntity>>() {}.type

    /**
     * A response without a list gives no cells rather than failing.
     */
    override fun createCells(response: ListData<PickOrderItemEntity>): List<BaseRecyclerCell<*, *>> =
            response.list.orEmpty().map { PickOrderItemCell(it, this) }

    /**
     * Later pages build their cells the same way as the first, so each row gets this page to
     * refresh through.
     */
    override fun appendCells(response: ListData<PickOrderItemEntity>): List<BaseRecyclerCell<*, *>> = createCells(response)

    companion object {
        const val KEY_STATUS = "status"
    }
}
