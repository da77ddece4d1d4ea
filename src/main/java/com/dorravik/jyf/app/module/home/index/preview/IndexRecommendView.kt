package com.dorravik.jyf.app.module.home.index.preview

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.rx.showCommonPage2
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.ActivityCellCreator
import com.dorravik.jyf.app.module.home.index.ActivityRequestProvider
import com.dorravik.jyf.app.module.home.index.AdTabAdapter
import com.dorravik.jyf.app.module.home.index.IndexListFragment
import io.reactivex.disposables.Disposable

/**
 * The preview page of the home index: the coming activities of the chosen tab, with reminders,
 * and a red point on the follow tab when a followed brand has a new coming activity.
 */
class IndexRecommendView : IndexListFragment(), IPreviewView {

    /**
     * Set by the index page, which hands this page its tab list; a page that is not attached takes
     * the cached tabs itself.
     */
    var attached = false

    private val mPresenter by lazy { PreviewPresenter(this) }

    private val mRequestProvider = ActivityRequestProvider("v2/activity/es/listActivity", "CHANNEL_WARM_UP")

    /**
     * Created on first use so that "this" is a finished fragment. It is shared by the loader and
     * tab selection.
     */
    private val mCellCreator by lazy { ActivityCellCreator("CHANNEL_WARM_UP", this, true, true) }

    private val mTabAdapter = AdTabAdapter { tabInfo, showFollowRed, previewUuid -> onTabSelected(tabInfo, showFollowRed, previewUuid) }

    private var mPageLoader: PageLoader<BrandCardVo>? = null

    private var mListDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.f_index_list

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.base_list_recycle_view)

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.base_list_swipe)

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
        // Unlike the live page, the loader builds the preview cells itself through the shared cell
        // creator.
        mPageLoader = PageLoader<BrandCardVo>(mRecyclerView!!, mAdapter!!, mRequestProvider).apply {
            cellCreator = mCellCreator
        }
        if (!attached) {
            onAdTabReturn(HomeTabCacheManager.getCache(), true)
        }
    }

    override fun onDataRefresh() {
        val flowable = mPageLoader?.createFlowable() ?: return
        // The previous request is dropped, so a slower response for an old tab cannot replace the
        // new list.
        mListDisposable.safeDispose()
        mListDisposable = flowable.showCommonPage2(commonPager!!)
                .subscribe({
                    onRefreshComplete()
                    // Load-more pages are not the first page, so they skip onFirstPage and the
                    // guide.
                    if (!it.isLoadMore) {
                        onFirstPage(it.listData)
                        showGuide()
                    }
                }, {
                    // On error, this code only stops the refresh indicator.
                    onRefreshComplete()
                })
        // Also disposed with the page, so a response that arrives after the page is gone is not
        // delivered.
        disposableManager.addDisposable(mListDisposable!!)
        mPresenter.listFirstFollow()
    }

    /**
     * The guide points at the first preview card once the list has laid it out.
     */
    private fun showGuide() {
        // Posted so it runs after the new cells are laid out. If no preview card exists, nothing
        // is shown.
        mRecyclerView?.post {
            (mAdapter?.items?.firstOrNull { it is PreviewCardCell } as? PreviewCardCell)?.showGuide()
        }
    }

    private fun onTabSelected(tabInfo: HomeTabInfoVo, showFollowRed: Boolean, previewUuid: String?) {
        if (tabInfo.type == "FOLLOW" && showFollowRed) {
            // The activity seen is remembered, so only a newer one lights the red point again.
            SharedPrefHelper.instance.setStringValue("preview_follow_red_point_show_date", System.currentTimeMillis().toDateStr())
            SharedPrefHelper.instance.setStringValue("preview_follow_red_point_uuid", previewUuid.orEmpty())
            mTabAdapter.toggleFollowTabRed(false)
        }
        // Set before the request so that the first page is built for the newly chosen tab.
        mCellCreator.tabInfo = tabInfo
        requestWhenTabSelect(tabInfo, mRequestProvider)
    }

    override fun setTabId(tabId: String?) {
        mTabAdapter.setTabId(tabId)
    }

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
     * The uuid is the activity that lit the point. Selecting the tab stores it as seen.
     */
    override fun showFollowTabRed(uuid: String?) {
        mTabAdapter.toggleFollowTabRed(true, uuid)
    }

    override fun isFollowRedShow(): Boolean = mTabAdapter.isShowFollowRed()
}
