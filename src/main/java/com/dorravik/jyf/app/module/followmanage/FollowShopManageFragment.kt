/*
 * Shows the user's followed shops as a refreshable list on top of BaseAbsListFragment. A refresh
 * from the base class calls onDataRefresh, which asks FollowShopManagePresenter to load. The
 * presenter answers through the IFollowShopManageView methods. It ends the refresh with
 * loadComplete, then fills the adapter with an empty page, shop cells or an error page. A stat
 * event is recorded each time the page becomes visible to the user.
 */
package com.dorravik.jyf.app.module.followmanage

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.module.followmanage.view.IFollowShopManageView
import com.dorravik.jyf.app.module.shop.list.NewShopCell
import com.dorravik.jyf.app.utils.StatController
import unnamed.toResourceString

/**
 * 查看关注的店铺
 */
class FollowShopManageFragment : BaseAbsListFragment(), IPageTitleHandler, IFollowShopManageView {
    /**
     * Created on first use without locking, so it must only be touched from one thread; it holds
     * this fragment as its view.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { FollowShopManagePresenter(this) }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            L.d("FollowShopManageFragment setUserVisibleHint $isVisibleToUser")
            // The tab value comes from getPageTitle(), which always returns the shop string for
            // this page.
            StatController.onEventWithParams("mine_follow_show", mapOf("tab" to pageTitle))
        }
    }

    // 标记是否需要Toolbar
    private var needToolbar: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.f_follow_shop_manage
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout? {
        // This ignores root and uses requireView(), which throws IllegalStateException if called
        // before the fragment's view exists.
        return this.requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout)
    }

    override fun onDataRefresh() {
        // Results arrive later through the view callbacks below, not as a return value.
        presenter.getFollowShop()
    }

    override fun getRecyclerView(root: View): RecyclerView? {
        return this.requireView().findViewById(R.id.recycler_view)
    }

    override fun initPage() {
        super.initPage()
        // When needToolbar is set, the toolbar is shown and its back icon pops this fragment;
        // otherwise the toolbar is hidden.
        if (needToolbar) {
            this.requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            this.requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
                ActivityUtils.popFragment(this)
            }
        } else {
            this.requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.shop)
    }

    /**
     * 展示空页面
     */
    override fun showEmpty() {
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_empty_default, ResourceUtil.getString(R.string.follow_shop_list_empty))
    }

    /**
     * 展示数据列表
     */
    override fun showList(list: List<ShopItemEntity>) {
        // Resolved once and shared by every cell rather than looked up per item.
        val followTitle = R.string.mine_follow.toResourceString()
        // Each entity becomes one NewShopCell whose click logs a stat event carrying that shop's
        // storeName.
        val cells =
                list.map { entity ->
                    NewShopCell(entity, followTitle) {
                        // onclick cell
                        StatController.onEventWithParams("mine_follow_store_item_click", mapOf("store_name" to entity.storeName))
                    }
                }
        mAdapter?.smartSetItems(0, cells, null)
    }

    /**
     * 展示出错界面
     */
    override fun showError(t: Throwable) {
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(t), throwableToStringForRetry(t))
    }

    /**
     * 加载完成
     */
    override fun loadComplete() {
        this.onRefreshComplete()
    }

    /**
     * 店铺关注状态改变时刷新列表
     */
    fun onShopFollowChange() {
        // Starts a reload through the base refresh and shows the cancel-follow toast right away,
        // without waiting for the reload to finish.
        this.triggerRefresh()
        // 展示Toast
        ToastHelper.showToast(R.string.cancel_follow_success)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
