package com.dorravik.jyf.app.module.home.index.live

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.FloatItemVo
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.ActivityRequestProvider
import com.dorravik.jyf.app.module.home.index.AdTabAdapter
import com.dorravik.jyf.app.module.home.index.IndexListFragment
import com.dorravik.jyf.app.utils.StatController
import com.lorsalix.apollo.core.Apollo
import unnamed.orEmpty

/**
 * The live page of the home index: the live activities of the chosen tab, with the banners, ads,
 * king-kong entries, campaign and embedded page of the main tabs, which [LivePresenter] loads and
 * binds, and the floating ad that the index page shows over it.
 */
class IndexFollowPresenter : IndexListFragment(), ILiveView {

    /**
     * Set by the index page, which hands this page its tab list; a page that is not attached takes
     * the cached tabs itself.
     */
    var attached = false

    /**
     * Created on first use, so the presenter is not built before the page needs it.
     */
    private val mPresenter by lazy { LivePresenter(this) }

    /**
     * Every tab of this page uses this one provider, so a tab switch changes what this provider
     * requests.
     */
    private val mRequestProvider = ActivityRequestProvider("v2/activity/es/listActivity", "CHANNEL_LIVE")

    /**
     * The third argument is not used here; only the preview page uses it.
     */
    private val mTabAdapter = AdTabAdapter { tabInfo, showFollowRed, _ -> onTabSelected(tabInfo, showFollowRed) }

    private var mPageLoader: PageLoader<BrandCardVo>? = null

    private var mShowFloatAd: ((FloatItemVo?) -> Unit)? = null

    private var mHideFloatAd: (() -> Unit)? = null

    /**
     * Non-null only after the list page has created the adapter, so do not read it before that.
     */
    override val adapter: LmAdapter
        get() = mAdapter!!

    override fun getLayoutId(): Int = R.layout.f_index_list

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.base_list_recycle_view)

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.base_list_swipe)

    override fun initAdapter(): LmAdapter = LiveAdapter(childFragmentManager)

    override fun initRecycleView(recyclerView: RecyclerView, adapter: ItemAdapter<*, *>) {
        // The page states are cells of the list, set up before the list page gives them its texts.
        commonPager = CommonPagerManager.with(recyclerView, mAdapter!!)
        super.initRecycleView(recyclerView, adapter)
    }

    override fun initPage() {
        super.initPage()
        requireView().findViewById<RecyclerView>(R.id.rv_ad_tab).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mTabAdapter
        }
        // The presenter builds the cells itself, so the loader only pages the requests.
        mPageLoader = PageLoader(mRecyclerView!!, mAdapter!!, mRequestProvider)
        // An attached page waits for the index page to pass in the tabs. Loading the cache here as
        // well would set the tab list twice.
        if (!attached) {
            onAdTabReturn(HomeTabCacheManager.getCache(), true)
        }
    }

    override fun onDataRefresh() {
        // Before initPage there is no loader, and a refresh does nothing.
        val flowable = mPageLoader?.createFlowable() ?: return
        val tabInfo = mRequestProvider.currentTabInfo
        // The follow tab is the followed activities alone; the other tabs come with their ads.
        if (tabInfo?.type == "FOLLOW") {
            mPresenter.getList(flowable)
        } else {
            mPresenter.combineBannerAndAd(flowable, tabInfo?.uuid.orEmpty())
        }
        // Runs on every refresh, whichever tab is shown, so the follow red point can turn on from
        // any tab.
        mPresenter.listFirstFollow()
    }

    private fun onTabSelected(tabInfo: HomeTabInfoVo, showFollowRed: Boolean) {
        // The date is stored only when the red point was showing, so selecting the tab again does
        // not write it again.
        if (tabInfo.type == "FOLLOW" && showFollowRed) {
            // Seen today: the red point stays off until a later day brings a new followed activity.
            SharedPrefHelper.instance.setStringValue("live_follow_red_point_show_date", System.currentTimeMillis().toDateStr())
            mTabAdapter.toggleFollowTabRed(false)
        }
        // The cell creator must have the new tab before the request, or the first page is built
        // for the previous tab.
        mPresenter.cellCreator.tabInfo = tabInfo
        requestWhenTabSelect(tabInfo, mRequestProvider)
    }

    override fun setTabId(tabId: String?) {
        mTabAdapter.setTabId(tabId)
    }

    /**
     * Same as setTabId; the index page passes a classification id as the tab id.
     */
    fun setClassificationId(classificationId: String?) {
        setTabId(classificationId)
    }

    override fun onAdTabReturn(tabList: List<HomeTabInfoVo>, isCache: Boolean) {
        mTabAdapter.setTabList(tabList, isCache)
    }

    override fun fallbackWhenTabFailed() {
        mTabAdapter.fallbackWhenTabFailed()
    }

    /**
     * The live page has no edit mode of its own; the index page calls this before it opens the
     * brand entry.
     */
    fun exitEditMode() {
    }

    fun setFloatAdCallbacks(showFloatAd: (FloatItemVo?) -> Unit, hideFloatAd: () -> Unit) {
        mShowFloatAd = showFloatAd
        mHideFloatAd = hideFloatAd
    }

    /**
     * A shop followed or unfollowed elsewhere reloads the follow tab while it is shown.
     */
    fun onFollowChange(result: FollowResult) {
        // The view check skips pages whose view is gone, so the reload is never started on a
        // detached list.
        if (mRequestProvider.currentTabInfo?.type == "FOLLOW" && view != null) {
            triggerRefresh()
        }
    }

    override fun finishRefreshing() {
        onRefreshComplete()
    }

    /**
     * Cells are shown first; the comparison afterwards does not hold up the list.
     */
    override fun showListData(listData: ListData<BrandCardVo>?) {
        onFirstPage(listData)
        checkFirstPageChange(listData)
    }

    /**
     * The main tab's first activities are remembered; when they change, the index page marks its
     * brand entry as new.
     */
    private fun checkFirstPageChange(listData: ListData<BrandCardVo>?) {
        // A tab uuid means a chosen tab, which is not the main tab, so nothing is compared or
        // saved.
        if (mRequestProvider.currentTabInfo?.uuid != null) {
            return
        }
        // For example, activities a, b and c give "a,b,c". A null list returns without overwriting
        // the saved value.
        val firstPage = listData?.list?.joinToString(",") { it.uuid.orEmpty() } ?: return
        val saved = SharedPrefHelper.instance.getStringValue("index_first_page_activities", "")
        if (firstPage != saved) {
            SharedPrefHelper.instance.setStringValue("index_first_page_activities", firstPage)
            // With no earlier value, the first page is only saved and the index page is not told.
            if (!saved.isNullOrEmpty()) {
                Apollo.emit("INDEX_FIRST_PAGE_NOT_SAME", firstPage, true)
            }
        }
    }

    override fun showFloatItems(floatItems: List<FloatItemVo>) {
        // Only the first item is shown. The list must not be empty, because first() throws on an
        // empty list.
        mShowFloatAd?.invoke(floatItems.first())
    }

    override fun clearFloatItems() {
        mHideFloatAd?.invoke()
    }

    override fun onBannerSelected(bannerUuid: String) {
        StatController.onEventWithKeyValue("banner_show", "banner_id", bannerUuid)
    }

    override fun isFollowRedPointShown(): Boolean = mTabAdapter.isShowFollowRed()

    override fun showFollowRedPoint() {
        mTabAdapter.toggleFollowTabRed(true)
    }
}
