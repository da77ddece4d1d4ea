/*
 * Base for home-page list fragments that load tab-scoped content, space rows by cell type and
 * re-run the home dialog check at set moments. Subclasses supply the tab id, ad-tab handling and
 * failure fallback, while this class keeps the shared page lifecycle. The dialog check runs after
 * initPage, on a qualifying resume, and whenever dialog or upgrade data arrives. Any caller-set
 * callback that returns true suppresses the check. Selecting a different tab records it on the
 * request provider, clears the list and triggers a refresh.
 */
package com.dorravik.jyf.app.module.home.index

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.recycler.LinearItemDecoration
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AdGroupVo
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.entity.listdata.IndexListData
import com.dorravik.jyf.app.manager.DialogManager
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.index.live.AdGroupCell
import unnamed.orEmpty

abstract class IndexListFragment : BaseAbsListFragment() {

    abstract fun setTabId(tabId: String?)

    abstract fun onAdTabReturn(tabList: List<HomeTabInfoVo>, isCache: Boolean)

    companion object {
        // 12dp in pixels, computed once from the app context; at density 3 it is 36px, so ordinary
        // rows get 18px above and below.
        val DIVIDE_HEIGHT = DisplayUtil.dpToPx(Foundation.getAppContext(), 12f)

        /**
         * 实况和预告的两个不同的key
         */
        val LIVE_CHANNEL = "LIVE_CHANNEL"
        val PREVIEW_CHANNEL = "PREVIEW_CHANNEL"
    }

    // 整个首页的可见性
    private var parentFragmentVisible = false
    // 需要在创建完成再处理onReusme回调的情况
    private var pageInitialized = false
    // 返回true时不检查弹窗
    private var noNeedShowCallback: (() -> Boolean)? = null

    /**
     * Installs the spacing through the adapter's divider slot rather than adding it to the
     * RecyclerView directly.
     */
    override fun setItemDecoration(lmAdapter: LmAdapter) {
        val decoration = LiveItemDecoration()
        decoration.setSpacing(DIVIDE_HEIGHT)
        lmAdapter.dividerDecoration = decoration
    }

    protected override fun enableScrollBar(): Boolean {
        return true
    }

    /* 数量回调 */
    private var numChangeCallback: ((Int) -> Unit)? = null

    fun setOnNumChange(onNumChange: (Int) -> Unit) {
        this.numChangeCallback = onNumChange
    }

    override fun initPage() {
        super.initPage()

        mAdapter?.setEmptyTipRes(R.string.empty_default)

        setEmptyCellBg(Color.TRANSPARENT)
        setErrorCellBg(Color.TRANSPARENT)

        checkDialogShow()

        // Set last, so onResume skips its backToPage and dialog work until the first setup has
        // finished.
        pageInitialized = true
    }

    /**
     * Forwards the total only when the response is IndexListData with a non-null totalCount; any
     * other response leaves the number listener untouched.
     */
    open fun onFirstPage(response: ListData<*>?) {
        if (response is IndexListData<*>) {
            response.totalCount?.let {
                this.numChangeCallback?.invoke(it.orEmpty(0))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A resume counts as returning to this page only when setup is done, the home page is
        // visible as reported through setParentIsVisible, and this fragment is the user-visible
        // one.
        if (pageInitialized && parentFragmentVisible && userVisibleHint && isResumed) {
            backToPage()
            checkDialogShow()
        }
    }

    fun setParentIsVisible(isVisible: Boolean) {
        this.parentFragmentVisible = isVisible
    }

    /**
     * Hook for subclasses, run on a qualifying resume before the dialog check; empty here.
     */
    open fun backToPage() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun checkDialogShow() {
        // 若未设置不显示规则或回调否条件为false则弹窗
        if (noNeedShowCallback?.invoke() != true) {
            DialogManager.checkDialogDisplay(this, DialogManager.INDEX_STRATEGY)
        }
    }

    fun setNoNeedShowDialogCB(callback: (() -> Boolean)?) {
        this.noNeedShowCallback = callback
    }

    /**
     * Jumps the list back to its first row.
     */
    fun doScrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    fun onGetDialogData() {
        checkDialogShow()
    }

    /**
     * The upgrade response is stored on the index strategy first, so the check that follows can
     * see it.
     */
    fun getOptionalUpgradeMsg(updateResp: AppUpgradeResp) {
        DialogManager.mIndexDialogStrategy.setUpgradeResp(updateResp)
        checkDialogShow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the caller's lambda so this fragment no longer holds it after destruction.
        noNeedShowCallback = null
    }

    /**
     * 首页tag选中时
     * @param tabInfo 数据
     */
    fun requestWhenTabSelect(tabInfo: HomeTabInfoVo, reqAdapter: ActivityRequestProvider) {
        // 1、比较oldInfo and tabInfo
        if (reqAdapter.currentTabInfo?.uuid == tabInfo.uuid && reqAdapter.currentTabInfo?.type == tabInfo.type) {
            L.i("rowan: same id and type")
            return
        }

        // Reached only when uuid or type differs, so reselecting the current tab neither clears
        // nor reloads the list.
        reqAdapter.updateTabInfo(tabInfo)

        // Old rows are cleared before the refresh so the previous tab's content is not shown under
        // the new one.
        mAdapter?.removeAllItems()

        L.i("rowan: mRefreshLayout is null -> ${mRefreshLayout == null}")

        triggerRefresh()

        // FOLLOW tabs get their own empty text; every other type falls back to the default.
        if (tabInfo.type == "FOLLOW") {
            mAdapter?.setEmptyTipRes(R.string.follow_tab_empty)
        } else {
            mAdapter?.setEmptyTipRes(R.string.empty_default)
        }

    }

    abstract fun fallbackWhenTabFailed()

    /**
     * Spaces rows by view type: banners get none, ad groups depend on their kingKong list and the
     * user kind, and all others get half the divider height on each side.
     */
    class LiveItemDecoration : LinearItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A row being removed (a tab switch clears the list) has no adapter position, and the
            // adapter refuses a view type for it.
            if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
            val type = parent.adapter?.getItemViewType(position)

            val cellData = getAdCellDataIfExist(parent, position)
            // True when the row is not an AdGroupCell, or its kingKongList is null or empty.
            val noKingKong = cellData == null || cellData.kingKongList.isNullOrEmpty()

            when (type) {
                // outRect is left unchanged, so the top banner of the live list gets no spacing.
                IndexFragment.BANNER_CELL_TYPE -> {
                    // 不设置间距
                }
                IndexFragment.AD_CELL_TYPE -> {
                    // With DIVIDE_HEIGHT 36, an ad row with no kingKong list, or any ad row shown
                    // to a C user, gets 36 above; otherwise it gets 0 above. Every ad row gets 18
                    // below.
                    when {
                        noKingKong -> outRect.set(0, DIVIDE_HEIGHT, 0, DIVIDE_HEIGHT / 2)
                        LoginManager.isCUser() -> outRect.set(0, DIVIDE_HEIGHT, 0, DIVIDE_HEIGHT / 2)
                        else -> outRect.set(0, 0, 0, DIVIDE_HEIGHT / 2)
                    }
                }
                else -> {
                    // Two adjacent ordinary rows each contribute half, giving one full
                    // DIVIDE_HEIGHT between them.
                    outRect.set(0, DIVIDE_HEIGHT / 2, 0, DIVIDE_HEIGHT / 2)
                }
            }
        }

        private fun getAdCellDataIfExist(view: androidx.recyclerview.widget.RecyclerView, i: Int): AdGroupVo? {
            if (view.adapter is LmAdapter) {
                val easyAdapter = (view.adapter as LmAdapter)
                // A position past the item list yields null instead of an index error.
                if (easyAdapter.items.size <= i) {
                    return null
                }

                val cellData = easyAdapter.items[i]

                // Only AdGroupCell rows carry AdGroupVo data; every other cell gives null.
                return if (cellData !is AdGroupCell) null else cellData.getData()
            }

            return null
        }

    }

}
