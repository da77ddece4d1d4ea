/*
 * Shows the member's saved addresses in a pull-to-refresh list and lets the user add an address,
 * set a default or delete one. Each refresh runs fetchList, which loads all addresses and turns
 * each into an AddressManagerCell that calls back into this fragment through IAddressManager. The
 * adapter is then filled, or it shows the empty or error placeholder. The add button stays
 * disabled until a load succeeds, so the count passed to the edit screen comes from a loaded list.
 * Set-default and delete report success by refreshing again and share one error handler.
 */
package com.dorravik.jyf.app.module.home.mine.address

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.showToast
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.MemberAllAddressResp
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.UUIDAddressRequest
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.f_address_list.*

class AddressManagerFragment : BaseAbsListFragment(), IPageTitleHandler, IAddressManager {

    private val memberAddressApi: IAddressApi =
            RetrofitServiceManager.create(IAddressApi::class.java)

    // Handed to every cell and recorded as the "source" value of the stat events below; it is null
    // unless a caller assigns it.
    var source: String? = null

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.manager_address)
    }

    override fun getLayoutId(): Int {
        return R.layout.f_address_list
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return swipe_layout
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return recycler_view
    }

    override fun onDataRefresh() {
        fetchList()
    }

    override fun initPage() {
        super.initPage()
        // Re-enabled only by a successful fetchList; a failed load disables it again.
        add_address_button.isEnabled = false
        initToolbar()
        add_address_button.setOnClickListener {

            // The empty or error placeholder is not an address, so 0 is passed in those states;
            // otherwise three loaded addresses pass 3.
            val currentAddressCount = if (mAdapter!!.isErrorShown || mAdapter!!.isEmptyShown) {
                0
            } else {
                mAdapter!!.itemCount
            }

            Router.openEditAddress(activity, null, currentAddressCount)
        }
    }

    private fun initToolbar() {
        val toolbar = view!!.findViewById<Toolbar>(com.dorravik.robot.R.id.toolbar)
        val titleTv: TextView = toolbar.findViewById(com.dorravik.robot.R.id.toolbar_title)
        titleTv.text = resources.getString(R.string.manager_address)
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener {
            ActivityUtils.finish(this)
        }
    }

    private fun fetchList() {
        // doFinally ends the refresh indicator on both success and error, so the swipe spinner is
        // always stopped.
        val disposable = netSubscribe(memberAddressApi.getMemberAllAddress().async().doFinally { onRefreshComplete() },
                { resp: MemberAllAddressResp ->
                    val cells = createCells(resp.list)
                    // Replaces the list content from position 0; an empty result then gets the
                    // empty placeholder.
                    mAdapter?.smartSetItems(0, cells) {}
                    if (cells.isEmpty()) {
                        mAdapter?.showEmptyWithIconAndTextRes(0, R.drawable.ic_empty_address_list, R.string.has_no_address)
                    }
                    recycler_view.scrollToPosition(0)
                    add_address_button.isEnabled = true
                },
                { throwable ->
                    mAdapter?.showErrorKeepingHeaders(0, throwable.throwableToString(), throwable.throwableToStringForRetry())
                    add_address_button.isEnabled = false
                })
        // Kept in disposableManager alongside the fragment's other subscriptions.
        disposableManager.addDisposable(disposable)
    }

    // A null list gives no cells, which makes fetchList show the empty state.
    private fun createCells(list: List<AddressVo>?): List<AddressManagerCell> {
        val cells = mutableListOf<AddressManagerCell>()
        list?.forEach { vo ->
            cells.add(AddressManagerCell(vo, this, source))
        }
        return cells
    }

    // Both a save success and a save failure simply reload the list; the request itself is not
    // read.
    fun onAddressSaveSuccess(saveAddressReq: SaveAddressReq) {
        triggerRefresh()
    }

    fun saveAddressFail() {
        triggerRefresh()
    }

    override fun resetDefaultAddress(addressManagerCell: AddressManagerCell, vo: AddressVo?) {
        StatController.onEventWithKeyValue("address_set_default", "source", source)
        // A null vo or uuid sends an empty uuid; autoLoading shows loading on viewDisplay while
        // the call runs, and success reloads the list so the new default appears.
        netSubscribe(
                memberAddressApi.setDefaultMemberAddress(UUIDAddressRequest(vo?.uuid ?: "")).async().autoLoading(viewDisplay),
                onNext = {
                    triggerRefresh()
                    ToastHelper.showToast(R.string.set_to_default_success)
                }, errorPolicy = handleNoAddressError
        )
    }

    override fun deleteAddress(addressManagerCell: AddressManagerCell, vo: AddressVo?) {
        StatController.onEventWithKeyValue("address_delete", "source", source)
        // On success the deleted vo is emitted as ADDRESS_DELETE_SUCCESS so other listeners can
        // react; vo must be non-null by then.
        netSubscribe(memberAddressApi.deleteMemberAddress(UUIDAddressRequest(vo?.uuid ?: "")).async().autoLoading(viewDisplay),
                onNext = {
                    triggerRefresh()
                    //通知地址删除成功
                    Apollo.emit("ADDRESS_DELETE_SUCCESS", vo!!)
                    ToastHelper.showToast(R.string.delete_success)
                }, errorPolicy = handleNoAddressError
        )
    }

    // Used by set-default and delete: when the server answers with the no-address business code, a
    // dialog shows its message and the button reloads the list; any other error becomes a toast.
    private val handleNoAddressError: ((Throwable?) -> Unit) =
            { throwable: Throwable? ->
                if (throwable is BizFailedException && throwable.code == BizErrorCodes.getNoAddressCode()) {
                    GxmDialog(context!!, this)
                            .message(text = throwable.message)
                            .positiveButton(R.string.i_know) {
                                triggerRefresh()
                            }.showWithCheck()
                } else
                    throwable.showToast()
            }
}
