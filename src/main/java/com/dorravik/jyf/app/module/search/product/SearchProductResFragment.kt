/*
 * Shows product search results as a refreshable list backed by ProductSearchListAdapter, which
 * this fragment configures and feeds. A new keyword arrives through updateParam, is copied to the
 * adapter and starts a refresh. Each response then passes its member levels to the adapter before
 * cells are bound. The empty state names the keyword, and each finished refresh is reported to
 * SearchEventHandler.
 */
package com.dorravik.jyf.app.module.search.product

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.string
import com.dorravik.foundation.recycler.SpacingItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SearchItemRes
import com.dorravik.jyf.app.module.search.big.ISearchAction
import com.dorravik.jyf.app.module.search.big.SearchEventHandler

class SearchProductResFragment : EasyerListFragment<Any>(), ISearchAction {
    private var mSearchKey: String? = null

    /**
     * The adapter is created lazily on first use, with this fragment as its BaseUi.
     */
    private val mSearchRequestAdapter by lazy { ProductSearchListAdapter(this) }

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mSearchRequestAdapter
    }

    override fun getCustomEmptyTextResId(): Int {
        // This builds the empty view directly, using the keyword message when a non-blank key
        // exists (for example the argument string filled with the search term), and then returns 0
        // instead of a resource id.
        mAdapter?.showEmptyWithIconAndText(
            headerCount, customEmptyIconResId, if (mSearchKey.isNullOrBlank())
                R.string.empty_search_product.string
            else
                R.string.empty_search_product_arg.string(mSearchKey!!)
        )
        return 0
    }

    override fun getCustomEmptyIconResId(): Int {
        return R.drawable.search_empty
    }

    override fun handleResponseBeforeBindCell(
        data: ListData<*>?,
        request: BaseListRequest?
    ): Boolean {

        // This runs before cells are bound, so the member level reaches the adapter in time for
        // createProductCells to hand it to each cell.
        if (data != null && data is SearchItemRes<*>) {
            mSearchRequestAdapter.setMemberLevel(data.memberLevel, data.nextMemberLevel)
        }

        return false
    }

    override fun updateParam(keyWord: String, activityId: String?, storeId: String?) {
        mSearchKey = keyWord
        mSearchRequestAdapter.updateParam(keyWord, activityId, storeId)
        // The refresh comes after the adapter has the new parameters, because getParam reads them
        // only when the request is built.
        triggerRefresh()
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        SearchEventHandler.searchResultShow(0)
    }


    override fun needFirstAutoRefresh(): Boolean {
        // There is no automatic first load until updateParam has supplied a keyword.
        return mSearchKey != null
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        val g = SpacingItemDecoration()
        // A spacing of 9 dp is converted to pixels for the current display.
        g.setSpacing(DisplayUtil.dpToPx(Foundation.getAppContext(), 9f))
        lmAdapter.setDividerDecoration(g)
    }

    fun setSource(source: String) {
        mSearchRequestAdapter.setSource(source)
    }

    fun setShowActivityEntry(show: Boolean) {
        mSearchRequestAdapter.setShowActivityEntry(show)
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }
}
