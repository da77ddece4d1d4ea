package com.dorravik.jyf.app.module.shop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import unnamed.toResourceString

/**
 * 小店列表页：一行一个小店，下拉刷新。子类在 onDataRefresh 里通过 ShopPresenter 加载。
 */
abstract class BaseShopListFragment : BaseAbsListFragment(), IShop {

    override fun getLayoutId(): Int = R.layout.f_common_refresh_list

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.recycler_view)

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.swipe_layout)

    /**
     * 点击某个小店时额外要做的事（统计）
     */
    open fun getItemClickListener(): () -> Unit = {}

    override fun showShopList(list: List<ShopItemEntity>) {
        val source = R.string.title_shop_list.toResourceString()
        // Replaces all cells of section 0. Every cell gets the shop list title as its source.
        mAdapter?.smartSetItems(0, list.map { NewShopCell(it, source, false, getItemClickListener()) }, null)
    }

    override fun showEmpty() {
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_empty_default, R.string.shop_list_empty.toResourceString())
    }

    override fun showError(it: Throwable?) {
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(it), throwableToStringForRetry(it))
    }

    override fun loadComplete() {
        // Ends the pull-to-refresh state after success and after failure.
        onRefreshComplete()
    }
}
