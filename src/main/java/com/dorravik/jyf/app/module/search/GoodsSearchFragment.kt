/*
 * Shows a goods search screen built on a list fragment. The search action or an idle-time callback
 * reads the typed text and passes it, with the current activity UUID, to the lazily created
 * SearchListAdapter. It then triggers a refresh. When a response is a SearchItemRes, its member
 * levels go into that adapter before cells are bound. The toolbar's right icon opens a
 * BrandEntryView; picking a brand calls onBrandEntryClick, which swaps the UUID and title and
 * clears the results. Automatic first refresh is off, so nothing loads until a search is
 * submitted.
 */
package com.dorravik.jyf.app.module.search

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.SoftKeyboardStateWatcher
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.entity.SearchItemRes
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import com.dorravik.jyf.app.ui.SearchLayout

class GoodsSearchFragment : EasyerListFragment<Any>(),ISearchView{
    /**
     * Starting keyword; when it is non-blank at view creation, it fills the search box and a
     * search runs once the main queue is idle.
     */
    var keyword: String? = null
    private var softKeyboardStateWatcher: SoftKeyboardStateWatcher? = null
    var activityUuid: String? = null
    var brandName: String? = null
    /**
     * Kept as a Lazy so the adapter is only built on first access through searchRequestAdapter,
     * which is declared near the end of the class.
     */
    private val searchRequestAdapterDelegate = lazy { SearchListAdapter(this) }
    companion object{
        /**
         * onSaveInstanceState writes the literal strings "uuid" and "name", which match
         * ACTIVITY_UUID and BRAND_NAME.
         */
        const val ACTIVITY_UUID = "uuid"
        const val BRAND_NAME = "name"
        const val KEY_WORD = "keyword"
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        // Looks the view up through requireView() and ignores root, so it must only be called once
        // the fragment's view exists.
        return requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh start with no keyword, no search runs. After a restore, the code falls
        // through and searches even when the keyword is blank.
        if(savedInstanceState == null && keyword.isNullOrBlank()){
            return
        }
        if(!keyword.isNullOrBlank()){
            requireView().findViewById<SearchLayout>(R.id.layout_search).setEditText(keyword)
            // Blanks the KEY_WORD argument once its value has been put into the search box.
            arguments?.putString(KEY_WORD, "")
        }
        // Returning false removes the idle handler after its first run, so submitSearch fires
        // once, after pending work on the main queue.
        Looper.myQueue().addIdleHandler {
            submitSearch()
            false
        }
    }

    override fun initPage() {
        super.initPage()
        // 固定状态栏 padding
        adjustStatusBarPadding()
        setupToolbar()
        setEmptyCellBg(0)
        setErrorCellBg(0)
        SystemUiHelper.setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        //Looper.myQueue空闲时监听器
        if (keyword.isNullOrBlank()) {
            // Defers downKeyBoard until the main queue is idle; returning false makes it run only
            // once.
            Looper.myQueue().addIdleHandler {
                requireView().findViewById<SearchLayout>(R.id.layout_search).downKeyBoard()
                false
            }
        }
        // Pull-to-refresh is disabled, so loads start only through triggerRefresh in submitSearch.
        requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout).isEnabled = false
        requireView().findViewById<SearchLayout>(R.id.layout_search).setKeyboardWatcher(requireView())
        requireView().findViewById<SearchLayout>(R.id.layout_search).setSearchAction {
            submitSearch()
        }
        // Limits the search text to 100 characters.
        requireView().findViewById<SearchLayout>(R.id.layout_search).setEditFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(100)))

        (activity as? BaseActivity)?.addBackPressHandler {
            if (requireView().findViewById<BrandEntryView>(R.id.layout_brand_entry).handleBackPress()) {
                return@addBackPressHandler true
            } else {
                ActivityUtils.finish(this@GoodsSearchFragment)
                activity?.overridePendingTransition(R.anim.holder, R.anim.alpha_out)
                return@addBackPressHandler true
            }
        }
        setToolbarTitle(brandName)
        SystemUiHelper.setStatusBarLightMode(activity, true)

        requireView().findViewById<BrandEntryView>(R.id.layout_brand_entry).let {
            it.doInit(childFragmentManager)
            it.setInitActivityId(activityUuid)
            it.showSelectStatus(true)
            it.setLightModeCallBack { true }
            it.noNeedShowPreView()
            it.setSource( ResourceUtil.getString(R.string.search))

        }
    }

    /**
     * Stores the UUID and brand name in the arguments bundle rather than in outState, under keys
     * equal to ACTIVITY_UUID and BRAND_NAME.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        arguments?.putString("uuid", activityUuid)
        arguments?.putString("name", brandName)
    }


    // 固定状态栏 height 的 paddingTop
    private fun adjustStatusBarPadding() {
        // Pads the content by the status bar height so it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requireView().findViewById<ConstraintLayout>(R.id.content_layout).setPadding(0, DisplayUtil.getStatusBarHeight(requireContext()), 0, 0)
        }
    }


    private fun submitSearch() {
        // Uses the box's current text, not the keyword field; blank text is submitted as-is.
        val keyword = requireView().findViewById<SearchLayout>(R.id.layout_search).getEditText()
        searchRequestAdapter.setRequestParams(activityUuid, keyword)
        triggerRefresh()
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.setDividerDecoration(GoodsSearchDecoration())
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return requireView().findViewById<RecyclerView>(R.id.recycler_view)
    }

    override fun getRequestAdapter(): RequestAdapter<*> {
        return searchRequestAdapter
    }


    /**
     * Does not search by itself. It only changes the UUID that the next submitSearch sends, then
     * resets the box, items and panel.
     */
    fun onBrandEntryClick(vo: BrandEntryVo) {
        activityUuid = vo.activityUuid
        brandName = vo.name
        setToolbarTitle(brandName)
        requireView().findViewById<SearchLayout>(R.id.layout_search).setEditText("")
        mAdapter?.removeAllItems()
        requireView().findViewById<TextView>(R.id.search_live_goods_tv).visibility = View.GONE
        requireView().findViewById<BrandEntryView>(R.id.layout_brand_entry).doClose()
        requireView().findViewById<SearchLayout>(R.id.layout_search).setEditCursorVisible(true)
        requireView().findViewById<SearchLayout>(R.id.layout_search).downKeyBoard()
    }


    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).let {
            it.setNavigationIcon(R.drawable.ic_left_back_black)
            it.setBackgroundColor(ResourceUtil.getColor(R.color.bc1))
            // Unlike the back handler, the navigation icon finishes without overriding the
            // transition.
            it.setNavigationOnClickListener {
                ActivityUtils.finish(this@GoodsSearchFragment)
            }

            requireView().findViewById<ImageView>(R.id.toolbar_right_iv).setImageResource(R.drawable.ic_brand_black)
            requireView().findViewById<ImageView>(R.id.toolbar_right_iv).setOnClickListener {
                requireView().findViewById<SearchLayout>(R.id.layout_search).downKeyBoard()
                requireView().findViewById<BrandEntryView>(R.id.layout_brand_entry).doOpen()
            }
        }
    }

    private fun setToolbarTitle(brandName: String?) {
        requireView().findViewById<Toolbar>(R.id.toolbar).let {
            // A null or blank brand name shows the all-brands string as the title.
            if (brandName.isNullOrBlank()) {
                it.findViewById<TextView>(R.id.toolbar_title).text = ResourceUtil.getString(R.string.all_brands)
            } else {
                it.findViewById<TextView>(R.id.toolbar_title).text = brandName
            }

        }
    }


    override fun getCustomEmptyIconResId(): Int {
        return R.drawable.search_empty
    }

    override fun getCustomEmptyTextResId(): Int {
        return R.string.search_no_result
    }

    /**
     * Returning false means nothing loads on creation; the first load waits for submitSearch.
     */
    override fun needFirstAutoRefresh(): Boolean {
        return false
    }

    /**
     * Only SearchItemRes responses carry member levels. The method returns false in every case.
     */
    override fun handleResponseBeforeBindCell(d: ListData<*>?, req: BaseListRequest?): Boolean {
        if(d!=null && d is SearchItemRes<*>){
            searchRequestAdapter.setMemberLevel(d.memberLevel,d.nextMemberLevel)
        }
        return false
    }

    override fun handleResponse(listEntity: ListData<*>?) {
        super.handleResponse(listEntity)
        // The live-goods text is hidden after every response, matching the refresh-error path
        // below.
        requireView().findViewById<TextView>(R.id.search_live_goods_tv).visibility = View.GONE
    }

    override fun handleRefreshError(throwable: Throwable?): Boolean {
        requireView().findViewById<TextView>(R.id.search_live_goods_tv).visibility = View.GONE
        return super.handleRefreshError(throwable)
    }

    override fun onStop() {
        super.onStop()
        softKeyboardStateWatcher?.release()
    }
    override fun getLayoutId(): Int = R.layout.f_goods_search

    /**
     * Resolves through searchRequestAdapterDelegate, so the SearchListAdapter is created on first
     * use.
     */
    private val searchRequestAdapter by searchRequestAdapterDelegate


    inner class GoodsSearchDecoration : RecyclerView.ItemDecoration() {
        /**
         * Margins are computed once, when the decoration is constructed, and need the fragment to
         * have a context. Each item gets 6dp above and 5dp below, so neighbouring items sit 11dp
         * apart.
         */
        val topMargin: Int = DisplayUtil.dpToPx(context!!, 6f)
        val bottomMargin: Int = DisplayUtil.dpToPx(context!!, 5f)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(0, topMargin, 0, bottomMargin)
        }
    }

}
