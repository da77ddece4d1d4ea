/*
 * Shows shop search results as a list whose requests and cells come from ShopSearchListAdapter. A
 * keyword arrives through updateParam, which stores it, passes it to the adapter and starts a
 * refresh. The stored keyword also decides whether the first automatic refresh runs and what the
 * empty state says. Each completed refresh reports that results were shown through
 * SearchEventHandler.
 */
package com.dorravik.jyf.app.module.search.shop

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.SpacingItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.search.big.ISearchAction
import com.dorravik.jyf.app.module.search.big.SearchEventHandler

class SearchShopResFragment : EasyerListFragment<Any>(), ISearchAction {
    private val mSearchRequestAdapter by lazy { ShopSearchListAdapter(this) }
    private var mSearchKey: String? = null

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mSearchRequestAdapter
    }

    override fun getCustomEmptyIconResId(): Int {
        return R.drawable.search_empty
    }

    /**
     * Fills the empty view itself and returns 0. With a null or blank key it shows the generic
     * text; with key "tea" it shows the argument string formatted with "tea".
     */
    override fun getCustomEmptyTextResId(): Int {
        mAdapter?.showEmptyWithIconAndText(headerCount, getCustomEmptyIconResId(),
            if (mSearchKey.isNullOrBlank()) ResourceUtil.getString(R.string.empty_search_shop)
            else ResourceUtil.getString(R.string.empty_search_shop_arg, mSearchKey!!)
        )
        return 0
    }

    override fun updateParam(keyWord: String, activityId: String?, storeId: String?) {
        // Stored first so that the empty text and needFirstAutoRefresh use the new keyword once
        // the refresh runs.
        mSearchKey = keyWord
        mSearchRequestAdapter.updateParam(keyWord)
        triggerRefresh()
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        // Runs after every completed refresh, not only the first, and always passes 1.
        SearchEventHandler.searchResultShow(1)
    }

    override fun needFirstAutoRefresh(): Boolean {
        // Until updateParam has supplied a keyword, the list does not load on its own.
        return mSearchKey != null
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        val decoration = SpacingItemDecoration()
        // Spacing between items is 9dp, converted to pixels with the application context.
        decoration.setSpacing(DisplayUtil.dpToPx(Foundation.getAppContext(), 9f))
        lmAdapter.setDividerDecoration(decoration)
    }

    fun setSource(source: String) {
        mSearchRequestAdapter.setSource(source)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
