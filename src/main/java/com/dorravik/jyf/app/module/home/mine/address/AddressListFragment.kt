package com.dorravik.jyf.app.module.home.mine.address

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.MemberAllAddressResp
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_address_list.*

/**
 * 选择收货地址：点选一个地址后带着 key_address 返回打开它的页面
 */
class AddressListFragment : BaseAbsListFragment(), IPageTitleHandler, IAddressListCallback {

    private val memberAddressApi: IAddressApi by lazy { RetrofitServiceManager.create(IAddressApi::class.java) }

    /**
     * 打开时已选中的地址
     */
    var address: AddressVo? = null
    // Passed on to the address management page.
    var source: String? = null

    override val selectedAddress: AddressVo?
        get() = address

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.select_address)

    override fun getLayoutId(): Int = R.layout.f_address_list

    // Uses the synthetic view field, so it works only once the root view is the fragment's own
    // view.
    override fun getRefreshLayout(root: View): SwipeRefreshLayout = swipe_layout

    override fun getRecyclerView(root: View): RecyclerView = recycler_view

    override fun onDataRefresh() {
        fetchList()
    }

    override fun initPage() {
        super.initPage()
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = pageTitle
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        // Back closes the page without setting a result.
        toolbar.setNavigationOnClickListener { ActivityUtils.finish(this) }
        toolbar.findViewById<TextView>(R.id.toolbar_right_tv).apply {
            visibility = View.VISIBLE
            setText(R.string.manager_address)
            setOnClickListener { Router.openAddressManage(activity, source) }
        }
        add_address_button.setOnClickListener {
            // With the error or empty view shown the adapter holds no address, so none are counted.
            val addressCount = mAdapter?.let { if (it.isErrorShown || it.isEmptyShown) 0 else it.itemCount } ?: 0
            Router.openEditAddress(activity, null, addressCount)
        }
    }

    private fun fetchList() {
        // doFinally stops the refresh indicator after both success and error.
        disposableManager.addDisposable(netSubscribe(memberAddressApi.getMemberAllAddress().async().doFinally { onRefreshComplete() },
                { resp: MemberAllAddressResp ->
                    val cells = resp.list.orEmpty().map { AddressListCell(it, this) }
                    // Replaces the cells from position 0. An empty list clears the old addresses
                    // before the empty view is shown.
                    mAdapter?.smartSetItems(0, cells) {}
                    if (cells.isEmpty()) {
                        mAdapter?.showEmptyWithIconAndTextRes(0, R.drawable.ic_empty_address_list, R.string.has_no_address)
                    }
                },
                { throwable ->
                    mAdapter?.showErrorKeepingHeaders(0, throwable.throwableToString(), throwable.throwableToStringForRetry())
                }))
    }

    override fun onAddressSelected(addressVo: AddressVo) {
        // The caller reads the address under key_address. Finishing without choosing gives no
        // result.
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("key_address", addressVo))
        ActivityUtils.finish(this)
    }

    /**
     * 新建或编辑的地址已保存
     */
    fun updateAddress(saveAddressReq: SaveAddressReq) {
        // The whole list is fetched again instead of patching in the saved address.
        triggerRefresh()
    }

    // Also refetched, so the list shows what the server holds.
    fun saveAddressFail() {
        triggerRefresh()
    }

    /**
     * 地址管理页删除了地址；删掉的是选中的地址时不再选中
     */
    fun onAddressDelete(addressVo: AddressVo) {
        // Compared by uuid, so a different instance of the same address still clears the
        // selection.
        if (addressVo.uuid == address?.uuid) {
            address = null
        }
        triggerRefresh()
    }
}
