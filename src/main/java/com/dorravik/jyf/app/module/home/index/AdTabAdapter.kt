/*
 * Shows a row of home tabs and tracks which one is selected, by index and by uuid, and reports
 * each selection to the listener given at construction. A tab asked for by uuid is resolved
 * against the current list through setTabId, setTabList and setItemSelection. The
 * mReloadForMarketId status carries a pending request across calls. UN_RELOAD means the uuid was
 * not in the list, so cached lists are ignored until fresh data arrives. NULL_RECYCLER means the
 * tab was found before a RecyclerView was attached, so onAttachedToRecyclerView later scrolls to
 * it and reports it.
 */
package com.dorravik.jyf.app.module.home.index

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.lorsalix.apollo.core.Apollo

/**
 * The listener receives the selected tab, the current follow-red flag and the preview activity
 * uuid last passed to toggleFollowTabRed.
 */
class AdTabAdapter(private val itemSelectListener: ((HomeTabInfoVo, Boolean, String?) -> Unit)?) :
    RecyclerView.Adapter<AdTabAdapter.AdTabViewHolder>() {

    /**
     * Uuid of the selected or requested tab; setTabList uses it to keep the same tab selected when
     * a new list arrives.
     */
    private var mLastUuid: String? = null
    private var mTabList: List<HomeTabInfoVo>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCurrentSelectIndex = 0
    private var mShowFollowRed = false
    private var mPreviewLastActivityUuid: String? = null
    /**
     * Starts as NONE, and every completed selection returns it to NONE.
     */
    private var mReloadForMarketId: ReloadMarketIdStatus = ReloadMarketIdStatus.NONE

    inner class AdTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.tv_ad_tab)
        val tabRed: View? = itemView.findViewById(R.id.v_tab_red)
    }

    override fun onBindViewHolder(holder: AdTabViewHolder, position: Int) {
        mTabList?.get(position)?.let {
            holder.textView?.text = it.name
            // A tap updates the index and uuid, notifies the listener, then rebinds every row so
            // the selected and bold styling moves to the tapped tab.
            holder.itemView.setOnClickListener { v ->
                setItemSelection(position, isCache = true)
                itemSelectListener?.invoke(it, mShowFollowRed, mPreviewLastActivityUuid)
                notifyDataSetChanged()
            }
            holder.tabRed?.visibility =
                if (it.type == "FOLLOW" && mShowFollowRed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            holder.textView?.isSelected = mCurrentSelectIndex == position
            // 字体样式
            holder.textView?.setTypeface(null, if (holder.textView.isSelected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdTabViewHolder {
        return AdTabViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.c_ad_tab_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mTabList?.size ?: 0
    }

    /**
     * For example, with tabs [a, b, c] and an attached RecyclerView, setTabId("b") selects index
     * 1, scrolls there, reports b and resets the status to NONE. Blank ids are ignored.
     */
    fun setTabId(tabId: String?) {
        if (tabId.isNullOrBlank()) {
            return
        }
        mReloadForMarketId = ReloadMarketIdStatus.UN_RELOAD
        mLastUuid = tabId
        if (!mTabList.isNullOrEmpty()) {
            mTabList?.find {
                it.uuid == tabId
            }?.let {
                val index = mTabList?.indexOf(it)
                if (index != null && index != -1) {
                    mCurrentSelectIndex = index
                    notifyDataSetChanged()
                    if (mRecyclerView != null) {
                        mReloadForMarketId = ReloadMarketIdStatus.NONE
                        mRecyclerView?.scrollToPosition(mCurrentSelectIndex)
                        L.i("jared: invoke with recyclerview")
                        itemSelectListener?.invoke(it, mShowFollowRed, mPreviewLastActivityUuid)
                        return@let
                    } else {
                        // The tab is found but there is no view to scroll yet, so
                        // onAttachedToRecyclerView finishes the selection.
                        mReloadForMarketId = ReloadMarketIdStatus.NULL_RECYCLER
                        L.i("jared: invoke without recyclerview")
                        return@let
                    }
                }
            }
        }

        // The status is still UN_RELOAD only when the uuid was not found or the list was empty, so
        // a fresh tab list is requested.
        if(mReloadForMarketId == ReloadMarketIdStatus.UN_RELOAD) {

            // 数据未加载完成
            Apollo.emit("RELOAD_TAB_LIST")
        }
    }

    /**
     * Clears a pending UN_RELOAD, so the next cached list may select a tab again.
     */
    fun fallbackWhenTabFailed() {
        mReloadForMarketId = ReloadMarketIdStatus.NONE
    }

    fun setTabList(tabList: List<HomeTabInfoVo>, isCache: Boolean) {
        mTabList = tabList

        // With no remembered uuid, the first tab is selected silently; the listener is not invoked
        // on this path.
        if (mLastUuid == null) {
            setItemSelection(0, isCache = true)
        } else {
            L.i("jared: setItemSelection,  mLastUuid: $mLastUuid, isCache: $isCache")
            setItemSelection(null, isCache = isCache)
        }

        notifyDataSetChanged()
        // Scrolling is done only for non-cached lists.
        if (!isCache) {
            if (mCurrentSelectIndex >= 0 && mCurrentSelectIndex < (mRecyclerView?.adapter?.itemCount
                    ?: 0)
            ) {
                // 仅在索引位于已绑定适配器的范围内时滚动
                mRecyclerView?.scrollToPosition(mCurrentSelectIndex)
            }
        }
    }

    /**
     * A non-null index is a direct selection and only updates the state. A null index re-resolves
     * mLastUuid against mTabList, picks the first tab if the uuid is absent, and reports the
     * result.
     */
    private fun setItemSelection(selectIndex: Int?, isCache: Boolean) {
        if (selectIndex != null) {
            mTabList?.forEachIndexed { index, homeTabInfoVo ->
                if (selectIndex == index) {
                    mCurrentSelectIndex = selectIndex
                    mLastUuid = homeTabInfoVo.uuid
                }
            }
            return
        }
        if (mLastUuid != null) {
            // While a requested uuid awaits fresh data, cached lists must not overwrite the
            // selection with a fallback tab.
            if (mReloadForMarketId == ReloadMarketIdStatus.UN_RELOAD && isCache) {
                return
            }
            mTabList?.also {
                val listForKey = arrayListOf<HomeTabInfoVo>()
                for ((index, tabInfo) in it.withIndex()) {
                    if (tabInfo.uuid == mLastUuid) {
                        mCurrentSelectIndex = index
                        mLastUuid = tabInfo.uuid
                        listForKey.add(tabInfo)
                    }
                }

                // Uuid not present in the new list: selection falls back to index 0, if the list
                // has any tabs.
                if (listForKey.isEmpty()) {
                    if (it.isNotEmpty()) {
                        val homeTabInfoVo = it[0]
                        mCurrentSelectIndex = 0
                        mLastUuid = homeTabInfoVo.uuid
                        // This return leaves setItemSelection entirely, skipping the reset at the
                        // end, so the NULL_RECYCLER status survives until attachment.
                        if (mRecyclerView == null) {
                            mReloadForMarketId = ReloadMarketIdStatus.NULL_RECYCLER
                            return
                        }
                        itemSelectListener?.invoke(
                            homeTabInfoVo,
                            mShowFollowRed,
                            mPreviewLastActivityUuid
                        )
                    }
                } else {
                    val homeTabInfoVo = listForKey[0]
                    if (mRecyclerView == null) {
                        mReloadForMarketId = ReloadMarketIdStatus.NULL_RECYCLER
                        return
                    }
                    itemSelectListener?.invoke(
                        homeTabInfoVo,
                        mShowFollowRed,
                        mPreviewLastActivityUuid
                    )
                }
            }
            // Reached only after a tab was reported or the list was empty, so a pending request is
            // considered done.
            mReloadForMarketId = ReloadMarketIdStatus.NONE
        }
    }

    /**
     * univ 数据绑定完成并设置完recyclerview 后, 再次触发滑动到最新选中的tab位置
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        L.i("jared: onAttachedToRecyclerView")
        mRecyclerView = recyclerView
        // Completes a selection that was deferred because no RecyclerView was attached.
        if (mReloadForMarketId == ReloadMarketIdStatus.NULL_RECYCLER) {
            mReloadForMarketId = ReloadMarketIdStatus.NONE
            mRecyclerView?.scrollToPosition(mCurrentSelectIndex)
            val homeTabInfoVo = mTabList?.get(mCurrentSelectIndex)
            L.i("jared: currentTab, ${homeTabInfoVo?.name}")
            homeTabInfoVo?.let {
                itemSelectListener?.invoke(homeTabInfoVo, mShowFollowRed, mPreviewLastActivityUuid)
            }
        }
    }

    /**
     * True when the first tab is selected.
     */
    fun isTabAll():Boolean {
        return mCurrentSelectIndex == 0
    }

    /**
     * Stores the follow-red flag and preview uuid, which later listener calls pass on, and rebinds
     * rows so FOLLOW tabs show or hide the red dot.
     */
    fun toggleFollowTabRed(isShow: Boolean, previewLastActivityUuid: String? = null) {
        mShowFollowRed = isShow
        mPreviewLastActivityUuid = previewLastActivityUuid
        notifyDataSetChanged()
    }

    fun isShowFollowRed() = mShowFollowRed

    /**
     * NONE means no pending request, UN_RELOAD means waiting for a reloaded list, and
     * NULL_RECYCLER means waiting for attachment.
     */
    enum class ReloadMarketIdStatus {
        NONE,
        UN_RELOAD,
        NULL_RECYCLER
    }
}
