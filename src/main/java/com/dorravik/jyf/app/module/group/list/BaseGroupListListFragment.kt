package com.dorravik.jyf.app.module.group.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.ActivityRequestProvider
import com.dorravik.jyf.app.module.home.index.IndexListFragment

/**
 * A group activity list (live or preview) under a row of classification tabs: the list shows the
 * activities of the selected classification, the one asked for at first (else the suggestion tab).
 * Pull to refresh loads the first page again; the tabs come with the first page.
 */
abstract class BaseGroupListListFragment : BaseAbsListFragment(), IGroupListView {

    private val mPresenter = GroupListPresenter(this)

    private val mTabAdapter = BaseRecyclerAdapter<GroupTabCell, BaseRecyclerViewHolder>()

    private var mPageLoader: PageLoader<BrandCardVo>? = null

    abstract fun requestProvider(): ActivityRequestProvider

    abstract fun createPageLoader(): PageLoader<BrandCardVo>

    /**
     * The classification to open with; null opens the suggestion tab
     */
    abstract fun queryInitClassificationId(): String?

    override fun getLayoutId() = R.layout.f_group_list

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.base_list_recycle_view)

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.base_list_swipe)

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.dividerDecoration = IndexListFragment.LiveItemDecoration().apply { setSpacing(IndexListFragment.DIVIDE_HEIGHT) }
    }

    override fun initPage() {
        super.initPage()
        // Uses the recycler view and adapter that super.initPage sets up, so it must follow that
        // call.
        commonPager = CommonPagerManager.with(mRecyclerView!!, mAdapter!!)
        requireView().findViewById<RecyclerView>(R.id.rv_group_tab).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mTabAdapter
        }
        // A given classification id becomes a category tab; without one the suggestion tab is
        // used.
        val initTab = queryInitClassificationId()?.let { HomeTabInfoVo(it, null, "TAB_TYPE_CATEGORY") }
            ?: HomeTabCacheManager.createSuggestionTab()
        // The presenter and the request provider each keep the tab; both are set before the first
        // load so the first page is asked for that tab.
        mPresenter.currentTabInfo = initTab
        requestProvider().updateTabInfo(initTab)
        mPageLoader = createPageLoader()
    }

    override fun onDataRefresh() {
        // Nothing loads until initPage has made the page loader.
        mPageLoader?.let { mPresenter.loadData(it) }
    }

    override fun refreshStart() {
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    override fun getClassificationTabAdapter() = mTabAdapter

    override fun onTabChange(info: HomeTabInfoVo, pos: Int) {
        // The request takes the new tab first, so the refresh below asks for its first page.
        requestProvider().updateTabInfo(info)
        scrollGroupTabToPos(pos)
        triggerRefresh()
    }

    override fun scrollGroupTabToPos(pos: Int) {
        view?.findViewById<RecyclerView>(R.id.rv_group_tab)?.smoothScrollToPosition(pos)
    }

    override fun showDecration() {
        mRecyclerView?.invalidateItemDecorations()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the fragment's own teardown.
        mPresenter.onDestroy()
    }
}
