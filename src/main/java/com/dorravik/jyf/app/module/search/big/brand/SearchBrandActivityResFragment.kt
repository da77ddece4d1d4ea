/*
 * Shows brand-activity search results in a list whose requests and cells come from
 * BrandActivitySearchListAdapter. The search host sends a keyword through updateParam. That stores
 * the keyword for the empty message, passes it to the adapter and triggers a refresh. No automatic
 * first load happens until a keyword has arrived. Each completed refresh reports the result
 * display to SearchEventHandler with 2.
 */
package com.dorravik.jyf.app.module.search.big.brand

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

class SearchBrandActivityResFragment : EasyerListFragment<Any>(), ISearchAction {
    /**
     * Created on first use, with this fragment as its BaseUi.
     */
    private val activitySearchRequestAdapter by lazy {
        BrandActivitySearchListAdapter(this)
    }

    private var searchKey: String? = null

    override fun getRequestAdapter(): RequestAdapter<*> {
        return activitySearchRequestAdapter
    }

    /**
     * Draws the empty state directly through mAdapter, choosing the text by searchKey, and returns
     * 0. If mAdapter is null, nothing is drawn.
     */
    override fun getCustomEmptyTextResId(): Int {
        mAdapter?.showEmptyWithIconAndText(
            headerCount,
            customEmptyIconResId,
            if (searchKey.isNullOrBlank()) {
                ResourceUtil.getString(R.string.empty_search_brand_activity)
            } else {
                // The keyword is known to be non-blank here, so the !! holds, and it is formatted
                // into the message.
                ResourceUtil.getString(R.string.empty_search_brand_activity_arg, searchKey!!)
            }
        )
        return 0
    }

    override fun getCustomEmptyIconResId(): Int {
        return R.drawable.search_empty
    }

    override fun updateParam(keyWord: String, activityId: String?, storeId: String?) {
        // Stored before the refresh so the empty text and needFirstAutoRefresh see the new
        // keyword.
        searchKey = keyWord
        activitySearchRequestAdapter.updateParam(keyWord)
        triggerRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        SearchEventHandler.searchResultShow(2)
    }

    override fun needFirstAutoRefresh(): Boolean {
        // Becomes true once updateParam has run, even with a blank keyword.
        return searchKey != null
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        // Converts 9dp to pixels for the spacing between cells.
        val dpToPx = DisplayUtil.dpToPx(Foundation.getAppContext(), 9f)
        val decoration = SpacingItemDecoration()
        decoration.setSpacing(dpToPx)
        lmAdapter.setDividerDecoration(decoration)
    }

    fun setSource(source: String) {
       // Affects only the cells built after this call.
       activitySearchRequestAdapter.setSource(source)
    }
}
