/*
 * Runs a search screen that hosts one ViewPager page per result kind (products, shops, brand
 * activities), a search bar, and a block of recent-search tags with recommendations. Page type and
 * search type are read from saved state or from the arguments built by createFragment; then
 * buildTabs sets which tabs exist and initPage wires the listeners. Typing, tab changes and
 * history-tag clicks all go through checkAndSearch. That method records history and tracking, then
 * dispatchSearch forwards the keyword to the page fragment at curIndex. SearchPresenter supplies
 * history and recommendations back through showDiscovery.
 */
package com.dorravik.jyf.app.module.search.big

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.search.big.brand.SearchBrandActivityResFragment
import com.dorravik.jyf.app.module.search.product.SearchProductResFragment
import com.dorravik.jyf.app.module.search.shop.SearchShopResFragment
import com.dorravik.jyf.app.ui.expand.FlexExpandLayoutHelper
import kotlinx.android.synthetic.main.f_search.*

class SearchFragment : BaseFragment(), IPageTitleHandler, ISearchView {


    // Labels are read through ResourceUtil once, when the companion is first initialised, so they
    // keep the strings resolved at that moment.
    companion object {
        private val PRODUCT_NAME = ResourceUtil.getString(R.string.all_products)
        private val BRAND_ACTIVITY_NAME = ResourceUtil.getString(R.string.brand_activities)
        private val SHOP_NAME = ResourceUtil.getString(R.string.shop)
        private val BRAND_NAME = ResourceUtil.getString(R.string.brand)
        private val SEARCH_IN_SHOP = ResourceUtil.getString(R.string.shop_search)
        private val SEARCH_IN_BRAND_ACTIVITY = ResourceUtil.getString(R.string.activity_search)
        val SEARCH_IN_MAIN = ResourceUtil.getString(R.string.main_search)

        /**
         * Page type 3 is used only when both storeId and activityId are null; any scope gives page
         * type 1. Example: storeId "s1", activityId null, searchType 2 gives page_type 1 and
         * search_type 0. Both ids null with searchType 1 gives page_type 3 and search_type 1.
         */
        fun createFragment(storeId: String?, activityId: String?, keyWord: String?, searchType: Int): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = Bundle()
            val pageType = if (null == storeId && null == activityId) {
                3
            } else {
                1
            }
            //产品搜索和店铺搜索 不支持其他分类
            val type = if (pageType == 1) 0 else searchType

            fragment.arguments?.putInt("page_type", pageType)
            fragment.arguments?.putString("store_id", storeId)
            fragment.arguments?.putString("activity_id", activityId)
            fragment.arguments?.putString("keyword", keyWord)
            fragment.arguments?.putInt("search_type", type)
            return fragment
        }

        /**
         * Clips tag text to about 20 characters. Example without a type: a 26-character text
         * becomes its first 20 characters plus "...". With a 2-character type, typeLength is 4, so
         * text over 16 characters is cut to 16, followed by "...", a double-quote character and
         * the type.
         */
        private fun calculateHistoryTagText(text: String, type: String? = null): String {
            if (type == null) {
                return if (text.length > 20) {
                    text.substring(0, 20) + "..."
                } else {
                    text
                }
            } else {
                // The two extra characters are the double-quote added before the type, plus one
                // more reserved character.
                val typeLength = 1 + type.length + 1
                return if (text.length > 20 - typeLength) {
                    "${text.substring(0, 20 - typeLength)}...\"$type"
                } else {
                    "$text\"$type"
                }
            }
        }


    }

    // Kept in a field because initPage reads it later instead of receiving it as a parameter.
    private var savedInstanceState: Bundle? = null

    private var storeId: String? = null
    private var activityId: String? = null
    private var keyWord: String? = null

    //默认-全部；
    private var searchType = 0

    //待搜索的页面:默认 3-[全部商品/店铺/品牌];1-[全部商品];2-[全部商品/品牌];
    private var pageType = 3

    //Tab 分类列表
    private var fragItemList: MutableList<FragItem> = mutableListOf()

    //是否显示默认板块
    private var isCoverShow = true

    //是否显示历史板块
    private var showHistory = true

    // Describes one tab: name is its label, and type is the search kind (0 products, 1 shop, 2
    // brand activity) that checkAndSearch copies into searchType.
    class FragItem(val name: String, val type: Int)

    override fun getLayoutId(): Int = R.layout.f_search

    // Created on first use with no synchronisation, so it must only be touched from the main
    // thread.
    private val searchPresenter: SearchPresenter by lazy(LazyThreadSafetyMode.NONE) {
        SearchPresenter(this)
    }

    // Returns the main search title for every page type; the on-screen title is chosen separately
    // in initPage.
    override fun getPageTitle(): String {
        return SEARCH_IN_MAIN
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null bundle leaves any earlier saved value in place.
        if (null != savedInstanceState) {
            this.savedInstanceState = savedInstanceState
        }
        super.onViewCreated(view, savedInstanceState)
    }

    // Uses the same keys as createFragment, so initPage restores from either source with identical
    // code. keyWord and searchType hold the last search, which the idle handler replays after
    // recreation.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("page_type", pageType)
        outState.putString("store_id", storeId)
        outState.putString("activity_id", activityId)
        outState.putString("keyword", keyWord)
        outState.putInt("search_type", searchType)
    }

    override fun initPage() {
        applyStatusBarPadding()
        SystemUiHelper.setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        savedInstanceState?.let {
            pageType = it.getInt("page_type", 3)
            storeId = it.getString("store_id")
            activityId = it.getString("activity_id")
            keyWord = it.getString("keyword")
            searchType = it.getInt("search_type", 0)
        } ?: run {
            // The !! assumes the fragment was built by createFragment, which always sets
            // arguments.
            pageType = arguments!!.getInt("page_type", 3)
            storeId = arguments?.getString("store_id")
            activityId = arguments?.getString("activity_id")
            keyWord = arguments?.getString("keyword")
            searchType = arguments!!.getInt("search_type", 0)
        }
        buildTabs()
        // An empty tab list means an unknown page type; the else branch then closes the page.
        if (fragItemList.size > 0) {
            val mHint: String
            val topTitle: String
            var isShopFirst = false

            // activityId wins over storeId when both are set. isShopFirst is true for store and
            // main searches and is only handed to SearchFragAdapter.
            if (activityId != null) {
                topTitle = SEARCH_IN_BRAND_ACTIVITY
                mHint = ResourceUtil.getString(R.string.search_activity_tips)
            } else if (storeId != null) {
                isShopFirst = true
                topTitle = SEARCH_IN_SHOP
                mHint = ResourceUtil.getString(R.string.search_shop_tips)

            } else {
                isShopFirst = true
                topTitle = SEARCH_IN_MAIN
                mHint = ResourceUtil.getString(R.string.search_main_tips)
            }

            val adapter = SearchFragAdapter(childFragmentManager, fragItemList, isShopFirst, topTitle)
            vp_content.adapter = adapter
            vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Swiping and tapping a tab both update curIndex before checkAndSearch, because
                // checkAndSearch reads fragItemList[curIndex].
                override fun onPageSelected(position: Int) {
                    curIndex = position
                    checkAndSearch(sl_search.getEditText(), false, false)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            st_tabs.setViewPager(vp_content)
            st_tabs.setCurrentTab(curIndex)
            st_tabs.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    curIndex = position
                    checkAndSearch(sl_search.getEditText(), false, false)


                }
            })
            // A single-tab page (page type 1) hides the tab strip.
            st_tabs.visibility = if (fragItemList.size == 1) View.GONE else View.VISIBLE
            val searchLayoutHelper = FlexExpandLayoutHelper(etl_recent_search.context)
            searchLayoutHelper.useFlex(true)
            etl_recent_search.setExpandLayoutHelper(searchLayoutHelper)
            //清空搜索历史
            tv_clear_history.setOnClickListener {
                context?.let {
                    GxmDialog(it, this)
                            .message(R.string.confirm_clear_search_history)
                            .negativeButton(R.string.cancel) { dialog ->
                                dialog.dismiss()
                            }
                            .positiveButton(R.string.clear_smart_resolve) { dialog ->
                                setHistoryVisibility(false)
                                // Hiding the block first gives immediate feedback; showDiscovery
                                // later ignores nothing else, so the block stays hidden until
                                // history is reloaded.
                                searchPresenter.clearSearchHistory()
                                dialog.dismiss()
                            }
                            .showWithCheck()
                }
            }
            sl_search.setEditTextHint(mHint)
            sl_search.setTextSize(13f)
            // A search-action submit passes isClick true, so checkAndSearch leaves the cursor and
            // keyboard as they are.
            sl_search.setSearchAction {
                checkAndSearch(sl_search.getEditText(), false, true)
            }
            sl_search.setClearAction {
                sl_search.setEditCursorVisible(true)
            }
            // Tapping the bar brings back the default cover and swaps the back arrow for the
            // cancel button.
            sl_search.setClickAction {
                isCoverShow = true
                sl_default_content.visibility = View.VISIBLE
                setBackVisibility(false)
            }
            sl_search.setAfterTextChanged { content ->
                if (content.isEmpty()) {
                    setBackVisibility(false)
                    // History is only reloaded on page type 3, because other page types hide the
                    // history block.
                    if (pageType == 3) {
                        searchPresenter.getSearchHistory(pageType)
                    }
                    sl_default_content.visibility = View.VISIBLE
                    isCoverShow = true
                }
            }

            tv_cancel.setOnClickListener {
                ActivityUtils.finish(this)
            }
            iv_back.setOnClickListener {
                ActivityUtils.finish(this)
            }

            // Only the unscoped page (type 3) shows and records history and loads recommendations;
            // showHistory also gates showDiscovery and addSearchHistory.
            if (pageType == 3) {
                showHistory = true
                ll_default_content.visibility = View.VISIBLE
                searchPresenter.getSearchHistory(pageType, true)
                searchPresenter.searchRecommendation()
            } else {
                showHistory = false
                ll_default_content.visibility = View.GONE
            }

            // Deferred until the main queue is idle, after the adapter and views are set up.
            // Returning false removes the handler after one run. A stored keyword is replayed as a
            // history click using its saved type; otherwise the keyboard is raised.
            Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    // 设置搜索框的内容
                    keyWord?.let { search ->
                        if (search.isEmpty()) {
                            sl_search.upKeyBoard()
                        } else {
                            handleHistoryClick(search, searchType)
                        }
                    } ?: run {
                        sl_search.upKeyBoard()
                    }
                    return false
                }
            })
        } else {
            ActivityUtils.finish(this)
        }
    }

    private fun applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes content below the status bar. The !! requires the fragment to be attached to
            // a context.
            ll_main_content.setPadding(0, DisplayUtil.getStatusBarHeight(context!!), 0, 0)
        }
    }

    private fun buildTabs() {
        // Cleared first so that repeated calls do not duplicate tabs.
        fragItemList.clear()
        //类型 0-全部商品；1-店铺；2-品牌活动
        when (pageType) {
            // The tab index equals the type only on page type 3. On page type 2, brand activity
            // (type 2) sits at index 1, which handleHistoryClick maps explicitly.
            1 -> {
                val allProducts = FragItem(PRODUCT_NAME, 0)
                fragItemList.add(allProducts)
            }
            2 -> {
                val allProducts = FragItem(PRODUCT_NAME, 0)
                val brandActivity = FragItem(BRAND_ACTIVITY_NAME, 2)
                fragItemList.add(allProducts)
                fragItemList.add(brandActivity)
            }
            3 -> {
                pageType = 3
                val allProducts = FragItem(PRODUCT_NAME, 0)
                val supplierShop = FragItem(SHOP_NAME, 1)
                val brandActivity = FragItem(BRAND_ACTIVITY_NAME, 2)
                fragItemList.add(allProducts)
                fragItemList.add(supplierShop)
                fragItemList.add(brandActivity)
            }
        }
    }

    // Asks the adapter for the page fragment at curIndex and casts it with as?, so a fragment of
    // another class receives no call. Only product searches also pass activityId and storeId to
    // scope the results.
    private fun dispatchSearch(searchKeyword: String, type: Int) {
        val adapter = vp_content.adapter as SearchFragAdapter
        val fragment = adapter.instantiateItem(vp_content, curIndex)
        when (type) {
            0 -> {
                val productAction = fragment as? SearchProductResFragment
                productAction?.updateParam(searchKeyword, activityId, storeId)
            }
            1 -> {
                val shopAction = fragment as? SearchShopResFragment
                shopAction?.run { updateParam(searchKeyword) }
            }
            2 -> {
                val brandAction = fragment as? SearchBrandActivityResFragment
                brandAction?.run { updateParam(searchKeyword) }
            }
        }
    }

    private var curIndex: Int = 0

    // An empty keyword does nothing. The first search hides the default cover and shows the back
    // arrow; isCoverShow prevents repeating that on later searches.
    private fun checkAndSearch(searchKeyword: String, isFromHistory: Boolean, isClick: Boolean) {
        if (searchKeyword.isNotEmpty()) {
            if (isCoverShow) {
                setBackVisibility(true)
                sl_default_content.visibility = View.GONE
                isCoverShow = false
            }
            sl_search.setClearVisibility(false)

            // Tab changes and history clicks hide the cursor and keyboard; a direct submit does
            // not.
            if (!isClick) {
                sl_search.setEditCursorVisible(false)
                sl_search.downKeyBoard()
            }
            //更新keyWord
            keyWord = searchKeyword
            // searchType becomes the tab's type rather than its index, so the history entry and
            // tracking use the search kind.
            val focus = fragItemList[curIndex]
            searchType = focus.type
            if (showHistory) {
                searchPresenter.addSearchHistory(searchKeyword, searchType)
            }
            //搜索埋点
            if (isFromHistory) {
                SearchEventHandler.searchHistoryClick(searchType, searchKeyword)
            } else {
                SearchEventHandler.searchClick(pageType, searchType, searchKeyword)
            }
            //查询的Fragment
            dispatchSearch(searchKeyword, searchType)

        }
    }

    // Sets visibility before the empty check, so an empty list hides the block and leaves the old
    // tags untouched.
    override fun showDiscovery(searchDataList: List<SearchPresenter.SearchData>) {
        if (!showHistory) return
        setHistoryVisibility(searchDataList.isNotEmpty())
        //更新搜索历史数据
        if (searchDataList.isEmpty()) return
        etl_recent_search.removeAllViews()
        for (item in searchDataList) {
            val tvSearchItem = TextView(context)
            tvSearchItem.textSize = 14f
            tvSearchItem.isSingleLine = true
            tvSearchItem.gravity = Gravity.CENTER
            tvSearchItem.ellipsize = TextUtils.TruncateAt.MIDDLE
            tvSearchItem.setBackgroundResource(R.drawable.shape_gray_corner)
            tvSearchItem.setTextColor(ResourceUtil.getColor(R.color.tc3))
            tvSearchItem.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvSearchItem.setOnClickListener(TagClickListener(item, this@SearchFragment))
            if (!item.keyword.isNullOrEmpty()) {
                // Type 0 shows the keyword alone, type 2 appends the brand label, and any other
                // type appends the shop label.
                when (item.type) {
                    0 -> {
                        tvSearchItem.text = calculateHistoryTagText(item.keyword!!)
                    }

                    2 -> {
                        tvSearchItem.text = calculateHistoryTagText(item.keyword!!, BRAND_NAME)
                    }

                    else -> {
                        tvSearchItem.text = calculateHistoryTagText(item.keyword!!, SHOP_NAME)
                    }
                }
            }
            etl_recent_search.addView(tvSearchItem)
        }
    }

    private fun setHistoryVisibility(isVisible: Boolean) {
        if (isVisible) {
            ll_default_content.visibility = View.VISIBLE
        } else {
            ll_default_content.visibility = View.GONE
        }
    }

    // The back arrow and the cancel button are never shown together; the arrow appears while
    // results cover the default content.
    private fun setBackVisibility(isVisible: Boolean) {
        if (isVisible) {
            iv_back.visibility = View.VISIBLE
            tv_cancel.visibility = View.GONE
        } else {
            iv_back.visibility = View.GONE
            tv_cancel.visibility = View.VISIBLE
        }
    }

    // Maps a stored search type to a tab index for the current page layout. Types without a tab on
    // that layout are ignored. Page type 1 has one tab, so it searches in place.
    private fun handleHistoryClick(content: String, type: Int) {
        when (pageType) {
            3 -> {
                when (type) {
                    0 -> {
                        searchWithTab(content, 0)
                    }
                    1 -> {
                        searchWithTab(content, 1)
                    }
                    2 -> {
                        searchWithTab(content, 2)
                    }
                }

            }
            2 -> {
                when (type) {
                    0 -> {
                        searchWithTab(content, 0)
                    }
                    2 -> {
                        searchWithTab(content, 1)
                    }
                }
            }
            1 -> {
                sl_search.setEditText(content)
                sl_search.setEditCursorVisible(false)
                sl_search.downKeyBoard()
                checkAndSearch(sl_search.getEditText(), true, false)
            }
        }

    }

    // The text is set before the tab switch, so any search fired by the tab or page listeners
    // already uses the new keyword. The explicit checkAndSearch call then covers the case where
    // the tab does not change.
    private fun searchWithTab(content: String, tabIndex: Int) {
        sl_search.setEditText(content)
        sl_search.setEditCursorVisible(false)
        sl_search.downKeyBoard()

        if (st_tabs.getCurrentTab() != tabIndex) {
            st_tabs.setCurrentTab(tabIndex, false)
        }
        checkAndSearch(sl_search.getEditText(), true, false)
    }

    // Entries with an empty keyword or a null type do nothing when clicked.
    private class TagClickListener(private val data: SearchPresenter.SearchData, private val fragment: SearchFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!data.keyword.isNullOrEmpty() && data.type != null) {
                fragment.handleHistoryClick(data.keyword!!, data.type!!)
            }
        }
    }


}
