/*
 * Hosts the home screen's two-page pager, with a live page and a preview page, plus the header
 * entries, a floating cover-ad overlay and rookie guides. Tab data reaches every page through
 * updateTab: first from HomeTabCacheManager's cache, then from IndexPresenter.getTabSet, which
 * reports back through showHomeTab or showHomeTabFailed. Refresh requests that arrive while the
 * fragment is not resumed are stored in mNeedRefresh and mNeedRefreshTab and replayed in onResume,
 * except on the first resume. markAppToBackground stores a timestamp that isHourBefore later reads
 * to decide whether pages scroll to top and reload. initTab, showBack, mClassificationId and
 * mMarketId are read in initPage, so they pick the start page and header layout only if set before
 * it runs.
 */
package com.dorravik.jyf.app.module.home.index

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.IBackPressHandler
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.ImageLoadListener
import com.dorravik.foundation.coreutil.rx.belongCalendar
import com.dorravik.foundation.coreutil.rx.loadUrlWithListener
import com.dorravik.foundation.coreutil.ui.MainHandler
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.FloatItemVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.entity.HomeTabZipVo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.config.ConfigCenter
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.index.live.IndexFollowPresenter
import com.dorravik.jyf.app.module.home.index.preview.IndexRecommendView
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.SystemUtil
import com.dorravik.rookieguide.GxmRookieGuide
import com.dorravik.rookieguide.model.GuideDirection
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.utils.Router
import com.tencent.smtt.sdk.QbSdk
import kotlinx.android.synthetic.main.f_index.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import unnamed.dpToPx

/**
 * Implements IIndexView so that the presenter, which is built with this fragment, can deliver tab
 * results to showHomeTab(HomeTabZipVo) and showHomeTabFailed.
 */
class IndexFragment:BaseFragment(), IBackPressHandler, IPageTitleHandler,
        CommonPagerAdapter.TabFragment, IIndexView {


    private var mPagerAdapter: IndexPagerAdapter? = null

    /**
     * Runs after a brand-entry click has left edit mode on page 0 and hidden the red dot; when
     * null, the click does only those two things.
     */
    private var mBrandEntryHandler: (() -> Unit)? = null
    /**
     * Floating ad now on screen; setFloatAdCover compares it to decide whether to rebuild the
     * overlay, and hideCoverAd clears it.
     */
    private var mShowCoverAdData: FloatItemVo? = null
    /**
     * Set by updateIndex when a content refresh is due while not resumed; onResume consumes it
     * once.
     */
    private var mNeedRefresh = false
    /**
     * Set by updateIndex when the tab list should be reloaded while not resumed; onResume consumes
     * it once.
     */
    private var mNeedRefreshTab = false
    private var mIsVisibleToUser = false
    /**
     * "trailer" selects page 1 (preview); any other non-blank value selects page 0; blank or null
     * skips id routing in initPage.
     */
    var initTab: String? = "live"
    /**
     * Nullable, so checks use == true and == false: null takes the no-back header layout at 136
     * but fails the == false test at 160, skipping the first tab load.
     */
    var showBack: Boolean? = false
    /**
     * When both ids are non-blank, initPage routes this one and ignores mMarketId.
     */
    var mClassificationId: String? = ""
    var mMarketId: String? = ""
    /**
     * Lets onResume skip its work on the first resume, since initPage has just loaded the cache.
     */
    private var mIsFirstCreate = true

    /**
     * Lazy, so the presenter is only created on the first refreshSubList.
     */
    private val mIndexPresenterDelegate = lazy {
        IndexPresenter(this)
    }

    companion object {
        val AD_CELL_TYPE = 0
        val BANNER_CELL_TYPE = 1
        val BANNER_FEED_TYPE = 2
        val EMBED_URL_TYPE = 3
        private val DEFAULT_CELL_TYPE = 4
        val LIVE_CELL_TYPE = 5
        val PREVIEW_CELL_TYPE = 6
        val REBATE_TYPE = 7
        /**
         * Converted to pixels once, from the app context, when the companion object is
         * initialised.
         */
        private val COVER_AD_MARGIN_BOTTOM = DisplayUtil.dpToPx(Foundation.getAppContext(), 46F)
        /**
         * Cover-ad images are sized for this density; showCoverAd scales them by device density
         * divided by this value.
         */
        val COVER_AD_IMAGE_DENSITY = 3F
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.index)
    }

    /**
     * Order matters: the adapter must exist before showHomeTab, the tab strip and the click
     * handlers use mPagerAdapter, and tabs are added after setViewPager.
     */
    override fun initPage() {
        SystemUtil.adaptMiui6StatusBar(activity, true)
        val presenterList = ArrayList<IndexListFragment>()

        // List order fixes the indices: 0 is live and 1 is preview, matching titles,
        // updateTabCount indices and fragments.get(0) and fragments.get(1) below.
        val liveFragment = IndexFollowPresenter()
        val previewFragment = IndexRecommendView()
        liveFragment.setOnNumChange {
            ts_home.updateTabCount(0, getString(R.string.tab_title_with_num, getString(R.string.live), it))
        }
        previewFragment.setOnNumChange {
            ts_home.updateTabCount(1, getString(R.string.tab_title_with_num, getString(R.string.preview), it))
        }
        presenterList.add(liveFragment)
        presenterList.add(previewFragment)

        // With null, the overlay is inflated with only the top-seller icon possibly shown and the
        // ad image hidden.
        setFloatAdCover(null)



        // The live page reports floating ads here; the first callback shows one and the second
        // hides it.
        liveFragment.setFloatAdCallbacks({ setFloatAdCover(it) }, { hideCoverAd() })

        val titles = ArrayList<String>()
        titles.add(getString(R.string.live))
        titles.add(getString(R.string.preview))

        mPagerAdapter = IndexPagerAdapter(childFragmentManager, presenterList, titles)
        pager_index.adapter = mPagerAdapter
        liveFragment.attached = true
        previewFragment.attached = true

        showHomeTab()

        ts_home.setViewPager(pager_index)
        titles.forEachIndexed { index, title -> ts_home.addCustomTab(title, R.layout.v_index_tab_item, index) }
        ts_home.setTabSelected(pager_index.currentItem)

        // The safe cast yields null if page 0 is not an IndexFollowPresenter, so the click then
        // skips exitEditMode.
        iv_shop_entry_white.setOnClickListener {
            (mPagerAdapter?.fragments?.get(0) as? IndexFollowPresenter)?.exitEditMode()
            setBrandEntryRedState(false)
            mBrandEntryHandler?.invoke()
        }


        back_imv.setOnClickListener {
            ActivityUtils.finish(this)
        }
        if (showBack == true) {
            fl_all_shop.setPadding(0,0,0,0)
            back_imv.visibility = View.VISIBLE
            iv_shop_entry_white.visibility = View.GONE
            v_brand_entry_red_point.visibility = View.GONE
        } else {
            fl_all_shop.setPadding(10.dpToPx(),0,0,0)
            back_imv.visibility = View.GONE
            iv_shop_entry_white.visibility = View.VISIBLE
            v_brand_entry_red_point.visibility = View.VISIBLE
        }


        v_type.setOnClickListener {
            Router.openShopList(context)
            StatController.onEvent("home_all_shop_entry_click")

        }

        ic_search.setOnClickListener {
            Router.openSearch(context)
            activity?.overridePendingTransition(R.anim.alpha_in, R.anim.holder)
            StatController.onEvent("home_search_entry_click")
        }
        if (showBack == false) {
            refreshSubList()
        }
        loadCacheTab()
        // The routed id goes to the page that initTab selects, using the same "trailer" test as
        // getInitTabIndex.
        if (!initTab.isNullOrBlank()) {
            var id = ""
            if (!mClassificationId.isNullOrBlank()) {
                id = mClassificationId ?: ""
            } else if (!mMarketId.isNullOrBlank()) {
                id = mMarketId ?: ""
            }

            if (initTab == "trailer") {
                previewFragment.setClassificationId(id)
            } else {
                liveFragment.setClassificationId(id)
            }
        }
        handleFirstPageNotSame()

        // C users get guide steps for both pages; other users get only the live-page step.
        if (LoginManager.isCUser()) {
            GxmRookieGuide.registerGuideSequence(this, "live_sequence",
                    GuideStepParams("live_c_user", R.drawable.bg_rookie_guide_c_live, 0f, 0f, align = GuideDirection.LEFT))
            GxmRookieGuide.registerGuideSequence(this, "preview_sequence",
                    GuideStepParams("preview_c_user", R.drawable.bg_rookie_guide_c_preview, 0f, 0f, align = GuideDirection.LEFT))
        } else {
            GxmRookieGuide.registerGuideSequence(this, "live_sequence",
                    GuideStepParams("live_b_user", R.drawable.bg_rookie_guide_b_live, 0f, 0f, align = GuideDirection.LEFT))
        }


    }

    private fun handleFirstPageNotSame() {
        // Returns false, so the handler is removed after its first run, once the message queue
        // goes idle after setup.
        Looper.myQueue().addIdleHandler {
            // Scales 1 → 1.2 → 1 over 1000 ms; repeatCount 9 plays it 10 times, about 10 seconds
            // in total.
            val animator = ObjectAnimator.ofFloat(1f, 1.2f, 1f)
            animator.addUpdateListener { _ ->
                ic_search?.let {
                    ic_search.scaleX = animator.animatedValue as Float
                    ic_search.scaleY = animator.animatedValue as Float
                }
            }
            animator.duration = 1000
            animator.repeatCount = 9
            animator.start()
            false
        }
    }


    override fun onResume() {
        super.onResume()
        // On later resumes, cached tabs are pushed again, then any deferred refreshes run, each
        // flag being cleared before it is acted on.
        if (!mIsFirstCreate) {
            loadCacheTab()
            if (mNeedRefresh) {
                mNeedRefresh = false
                handleAppToForeGround()
            }
            if (mNeedRefreshTab) {
                mNeedRefreshTab = false
                refreshSubList()
            }
        } else {
            mIsFirstCreate = false
        }
    }


    override fun onPause() {
        super.onPause()

    }

    private fun loadCacheTab() {
        // isCache = true tells the pages the list came from cache, not from the network.
        updateTab(HomeTabCacheManager.getCache(), true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on a fresh creation; posting it defers the page switch until after the current
        // main-thread work.
        if (savedInstanceState == null) {
            MainHandler.post({
                initTabPage()
            })
        }
    }

    fun initTabPage() {
        pager_index.currentItem  = getInitTabIndex()
    }

    fun setBrandEntryClickHandler(entryHandler: () -> Unit) {
        mBrandEntryHandler = entryHandler
    }

    /**
     * Forwards visibility to the current page and forces the system WebView only while this
     * fragment is visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val currentFragment = mPagerAdapter?.getItem(pager_index.currentItem)
        currentFragment?.setParentIsVisible(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            QbSdk.forceSysWebView()
            SystemUtil.adaptMiui6StatusBar(activity, true)
            currentFragment?.checkDialogShow()
        } else {
            QbSdk.unForceSysWebView()
        }
    }

    private fun showHomeTab() {
        // Evaluated lazily by each page, so it reflects whatever activity hosts the fragment at
        // call time.
        val noNeedShowDialogCB = {activity !is HomeActivity}
        mPagerAdapter?.fragments?.forEach{
            it.setNoNeedShowDialogCB(noNeedShowDialogCB)
        }
    }

    /**
     * Does nothing unless both initTab and the new id are non-blank; the id goes to the page that
     * initTab selects.
     */
    fun updateClassificationId(classificationId: String?) {
        if (!initTab.isNullOrBlank() && !classificationId.isNullOrBlank()) {
            this.mClassificationId = classificationId
            if (initTab == "trailer") {
                mPagerAdapter?.fragments?.get(1)?.setTabId(mClassificationId)
            } else {
                mPagerAdapter?.fragments?.get(0)?.setTabId(mClassificationId)
            }
        }

    }

    fun updateMarketId(marketId: String?) {
        if (!initTab.isNullOrBlank() && !marketId.isNullOrBlank()) {
            this.mMarketId = marketId

            if (initTab == "trailer") {
                mPagerAdapter?.fragments?.get(1)?.setTabId(mMarketId)
            } else {
                mPagerAdapter?.fragments?.get(0)?.setTabId(mMarketId)
            }
        }
    }

    /**
     * Unlike updateClassificationId, this targets whichever page is current.
     */
    fun updateIndex(tabId: String?) {
        if (!tabId.isNullOrBlank()) {
            mPagerAdapter?.getItem(pager_index.currentItem)?.setTabId(tabId)
        }
    }

    /**
     * When not resumed, the request is dropped, unlike updateIndex(), which defers it.
     */
    fun refreshOnResume() {
        if (this.isResumed) {
            refreshSubList()
        }
    }

    /**
     * Results come back asynchronously through showHomeTab or showHomeTabFailed.
     */
    private fun refreshSubList() {
        mIndexPresenter?.getTabSet()
    }

    /**
     * The first call attaches the overlay; later calls replace it only when no ad is stored or vo
     * differs by equals, e.g. null after an ad was shown.
     */
    private fun setFloatAdCover(vo: FloatItemVo?) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }

        val coverRootView =LayoutInflater.from(context).inflate(R.layout.v_index_float_icon, cover_layout, false)
        val topSellerImageView = coverRootView.findViewById(R.id.iv_top_seller) as ImageView
        val coverAdImage = coverRootView.findViewById(R.id.iv_cover_ad) as ImageView


        if (cover_layout.childCount == 0) {
            // -2 is WRAP_CONTENT for both width and height.
            val lp = FrameLayout.LayoutParams(-2, -2)
            lp.gravity = Gravity.BOTTOM
            lp.bottomMargin = COVER_AD_MARGIN_BOTTOM
            cover_layout.addView(coverRootView, lp)
        } else {
            if (mShowCoverAdData == null || vo != mShowCoverAdData) {
                cover_layout.removeAllViews()
                val lp = FrameLayout.LayoutParams(-2, -2)
                lp.gravity = Gravity.BOTTOM
                lp.bottomMargin = COVER_AD_MARGIN_BOTTOM
                cover_layout.addView(coverRootView, lp)
                cover_layout.resetDragger()
            }
        }

        showFloatTopSeller(topSellerImageView)
        showCoverAd(vo, coverAdImage)
    }

    /**
     * The icon is shown only when the config supplies a non-blank link, which a click opens
     * through PushUtil.
     */
    private fun showFloatTopSeller(topSellerImageView: ImageView) {
        val config = ConfigCenter.getConfig()
        val topSellerLink = config?.home?.topSellerLink
        if (!topSellerLink.isNullOrBlank()) {
            topSellerImageView.visibility = View.VISIBLE
            topSellerImageView.setOnClickListener {
                context?.let {
                    PushUtil.goto(it, topSellerLink ?: "")
                }
            }
        } else {
            topSellerImageView.visibility = View.GONE
        }


    }

    /**
     * Stores vo and logs a show event only once its image loads. Example: device density 2.0 and a
     * 300×150 drawable give scale 0.667 and a 200×100 view; at density 3.0 the intrinsic size is
     * used.
     */
    private fun showCoverAd(vo: FloatItemVo?, coverAdImg: ImageView) {
        if (vo != null) {
            this.mShowCoverAdData = vo

            coverAdImg.visibility = View.VISIBLE
            val eventParams = mapOf(
                    "user_id" to LoginManager.getLoggedInMemberId(),
                    "float_id" to (vo.uuid ?: "")
            )
            coverAdImg.loadUrlWithListener(vo.imgUrl,
                    object : ImageLoadListener {
                        override fun onImageLoaded(drawable: Drawable?) {
                            StatController.onEventWithParams("home_float_icon_show", eventParams)
                            val resources = Foundation.getAppContext().resources
                            val density = resources.displayMetrics.density
                            val lp = coverAdImg.layoutParams
                            if (density != COVER_AD_IMAGE_DENSITY) {
                                val scale = density / COVER_AD_IMAGE_DENSITY
                                lp.width = Math.round(drawable!!.intrinsicWidth * scale)
                                lp.height = Math.round(drawable.intrinsicHeight * scale)
                            } else {
                                lp.width = drawable!!.intrinsicWidth
                                lp.height = drawable.intrinsicHeight
                            }
                            coverAdImg.layoutParams = lp
                        }

                        override fun onImageLoadFailed() {
                        }
                    }
            )
            coverAdImg.setOnClickListener {
                StatController.onEventWithParams("home_float_icon_click", eventParams)
                context?.let {
                    PushUtil.goto(it, vo.redirectUrl ?: "")
                }
            }
        } else {
            coverAdImg.visibility = View.GONE
        }
    }

    /**
     * Hides only the ad image; the top-seller icon in the same overlay stays.
     */
    private fun hideCoverAd() {
        mShowCoverAdData = null
        if (cover_layout.childCount > 0) {
            cover_layout.findViewById<View>(R.id.iv_cover_ad)
                    .visibility = View.GONE
        }
    }

    /**
     * The tab list is always reloaded, now or on the next resume; the page content reloads only
     * between 08:30 and 09:30 or after more than an hour in the background.
     */
    fun updateIndex() {
        if (this.isResumed) {
            refreshSubList()
        } else {
            mNeedRefreshTab = true
        }
        if (currentIsHotTime() || isHourBefore()) {
            if (this.isResumed) {
                handleAppToForeGround()
            } else {
                mNeedRefresh = true
            }
        }
    }

    /**
     * Every page scrolls to top, then reloads.
     */
    private fun handleAppToForeGround() {
        mPagerAdapter?.fragments?.forEach { fragment ->
            fragment.doScrollToTop()
            fragment.triggerRefresh()
        }
    }

    private fun isHourBefore(): Boolean {
        // Defaults to now, so with no stored time the elapsed time is 0 and the result is false.
        val backgroundTime = SharedPrefHelper.getInstance().
                getLongValue("app_to_background_time", System.currentTimeMillis())
        val now = System.currentTimeMillis()
        // Example: 90 minutes elapsed gives 1.5 hours, which is > 1, so true; exactly 60 minutes
        // gives 1.0, so false.
        return (now - backgroundTime) / 1000f / 60f / 60f > 1
    }

    fun markAppToBackground() {
        SharedPrefHelper.getInstance()
                .setLongValue("app_to_background_time", System.currentTimeMillis())
    }

    /**
     * Both times are parsed from "HH:mm" only, so they share the same epoch date and only the time
     * of day is compared; any parse error returns false.
     */
    private fun currentIsHotTime(): Boolean {
        val df = SimpleDateFormat("HH:mm")//设置日期格式
        try {
            val d1 = df.parse(df.format(Date()))// new Date()为获取当前系统时间
            val d2 = df.parse("08:30")
            val d3 = df.parse("09:30")
            return belongCalendar(d1, d2, d3)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * The public entry only shows the dot; hiding goes through the private overload on a
     * brand-entry click.
     */
    fun setBrandEntryRedState() {
        this.setBrandEntryRedState(true)
    }

    private fun setBrandEntryRedState(isShow: Boolean) {
        // The dot is shown only when showBack is exactly false; null or true hides it.
        if (isShow && showBack == false) {
            v_brand_entry_red_point.visibility = View.VISIBLE
        } else {
            v_brand_entry_red_point.visibility = View.GONE
        }
    }


    override fun showHomeTab(list: HomeTabZipVo) {
        // Caches the raw response, but pages receive the list after wrapDefaultTab, marked as not
        // from cache.
        HomeTabCacheManager.setCache(list)
        updateTab(HomeTabCacheManager.wrapDefaultTab(list), false)
    }

    override fun showHomeTabFailed() {
        fallbackWhenTabFailed()
    }

    private fun fallbackWhenTabFailed() {
        mPagerAdapter?.fragments?.forEach{
            it?.fallbackWhenTabFailed()
        }
    }

    /**
     * Pushes the same list to every page; before initPage, mPagerAdapter is null and nothing
     * happens.
     */
    private fun updateTab(list: List<HomeTabInfoVo>, isCache: Boolean) {
        mPagerAdapter?.fragments?.forEach{
            it?.onAdTabReturn(list, isCache)
        }
    }


    private val mIndexPresenter
        get() = mIndexPresenterDelegate.value

    override fun getIconId(): Int = R.drawable.tab_index_home

    override fun getTitleResId(): Int = R.string.index

    override fun getLayoutId(): Int = R.layout.f_index


    /**
     * Never consumes the back press.
     */
    override fun handleBackPress(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds fragments created up front, so getItem returns the same instances the host keeps
     * references to.
     */
    class IndexPagerAdapter(fm: FragmentManager, val fragments: List<IndexListFragment>, private val titles: List<String>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): IndexListFragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids come from each instance's hashCode, so a page keeps its id for as long as the
            // instance lives.
            return fragments[position].hashCode().toLong()
        }
    }

    private fun getInitTabIndex(): Int = if (initTab == "trailer")  {
        1
    } else {
        0
    }

}
