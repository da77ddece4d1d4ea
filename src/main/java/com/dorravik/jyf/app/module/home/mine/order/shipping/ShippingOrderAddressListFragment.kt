package com.dorravik.jyf.app.module.home.mine.order.shipping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.ModifyShippingOrderAddressRequest
import com.dorravik.jyf.app.module.home.mine.address.AddressListCell
import com.dorravik.jyf.app.module.home.mine.address.IAddressListCallback
import com.lorsalix.apollo.core.Apollo

/**
 * Sends a shipping order that is not shipped yet to another of the member's addresses: lists the
 * addresses, the current one checked, and after a confirmation moves the order to the one picked.
 */
class ShippingOrderAddressListFragment : BaseAbsListFragment(), IPageTitleHandler, IAddressListCallback {

    private val addressApi: IAddressApi by lazy { RetrofitServiceManager.create(IAddressApi::class.java) }

    var shippingOrderNo: String? = null
    var address: AddressVo? = null
    var source: String? = null

    /**
     * The address cells mark this one as current; it changes only after a move succeeds.
     */
    override val selectedAddress: AddressVo?
        get() = address

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.modify_shipping_address)

    override fun getLayoutId(): Int = R.layout.f_shipping_order_address_list

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.swipe_layout)

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.recycler_view)

    override fun initPage() {
        super.initPage()
        // The layout carries its own title bar, so the title and the back button are wired here.
        requireView().findViewById<TextView>(R.id.toolbar_title).text = pageTitle
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener { ActivityUtils.finish(this) }
    }

    override fun onDataRefresh() {
        // onRefreshComplete runs in doFinally, so the refresh indicator stops on success, error or
        // disposal alike.
        disposableManager.addDisposable(netSubscribe(addressApi.getMemberAllAddress().async().doFinally { onRefreshComplete() },
                { resp ->
                    val cells = resp.list.orEmpty().map { AddressListCell(it, this) }
                    mAdapter?.smartSetItems(0, cells) {}
                    // A null address list counts as empty and gets the empty state.
                    if (cells.isEmpty()) {
                        mAdapter?.showEmptyWithIconAndTextRes(0, R.drawable.ic_empty_address_list, R.string.has_no_address)
                    }
                },
                { throwable ->
                    mAdapter?.showErrorKeepingHeaders(0, throwable.throwableToString(), throwable.throwableToStringForRetry())
                }))
    }

    override fun onAddressSelected(addressVo: AddressVo) {
        // Picking the current address does nothing. Addresses compare by uuid, so with no current
        // address a pick without a uuid matches too.
        if (addressVo.uuid == address?.uuid) return
        GxmDialog(requireContext(), this)
                .message(text = ResourceUtil.getString(R.string.confirm_modify_shipping_address, addressVo.contactAddress ?: ""))
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.confirm) { modifyAddress(addressVo) }
                .showWithCheck()
    }

    private fun modifyAddress(addressVo: AddressVo) {
        // A missing shipping order number or address uuid is sent as an empty string.
        disposableManager.addDisposable(addressApi.modifyShippingOrderAddress(shippingOrderNo ?: "",
                ModifyShippingOrderAddressRequest(addressVo.uuid ?: "")).async().autoLoading(viewDisplay)
                .netSubscribe({
                    // Recorded before the page closes so selectedAddress matches what the server
                    // now holds.
                    address = addressVo
                    ToastHelper.showToast(R.string.modify_shipping_address_success)
                    // The shipping order's page shows the new address.
                    Apollo.emit("REFRESH_ORDER_DETAIL")
                    // The page closes only on success; after a failure the list stays open.
                    ActivityUtils.finish(this)
                }))
    }
}
