/*
 * Shows a refreshable, paged list of brand entries grouped by day. After every refresh or
 * load-more, the brand cells are re-sorted by start time and rebuilt into date header, divider and
 * entry cells. Scrolling keeps the refresh layout's time label in step with the header of the
 * group at the top. Refreshes also pass their request stream to the presenter, which reports back
 * through onListReturn, and follow changes patch matching cells in place.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.ui.BrandRefreshLayout
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.layout_brand_entry_list.*
import unnamed.orEmpty

class BrandEntryListFragment : EasyerListFragment<BrandEntryVo>(), IBrandEntryView {

    /**
     * 品牌列表adapter
     */
    private val mBrandEntryAdapter: BrandEntryAdapter by lazy {
        BrandEntryAdapter(this)
    }

    /**
     * 控制器
     */
    private val mPresenter = BrandEntryPresenter(this)

    /**
     * 是否正序
     */
    private var mIsSortAscending = false

    companion object {
        /**
         * Computed once, when the companion is first used, as 35dp converted to pixels with the
         * app context.
         */
        val COVER_HEIGHT: Int = DisplayUtil.dpToPx(Foundation.getAppContext(), 35F)
    }

    override fun getLayoutId() = R.layout.layout_brand_entry_list

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return root.findViewById(R.id.base_list_swipe)
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return root.findViewById(R.id.base_list_recycle_view)
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {}

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mBrandEntryAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showSelectStatus(showSelect: Boolean) {
        mBrandEntryAdapter.showSelect = showSelect
    }

    fun setInitActivity(activityId: String?) {
        // A null activity id is stored as an empty string so the adapter never holds null.
        mBrandEntryAdapter.currentActivityId = activityId ?: ""
    }

    fun setNeedOpenNewPage(needOpen: Boolean) {
        mBrandEntryAdapter.setNeedOpenNewPage(needOpen)
    }

    fun setRequestStatus(status: String) {
        mBrandEntryAdapter.setRequestStatus(status)
    }

    fun setSource(source: String) {
        mBrandEntryAdapter.setSource(source)
    }

    /**
     * 设置是否为正序
     */
    fun setIsSortAscending(isAscending: Boolean) {
        // Takes effect only on the next rebuild in doSortAndAddTimeCell, not on cells already
        // shown.
        mIsSortAscending = isAscending
    }

    override fun initPage() {
        super.initPage()

        // Empty and error cells span 74.67% of the screen width, e.g. 806px on a 1080px-wide
        // screen.
        val size = (DisplayUtil.getScreenWidth(context!!) * 0.7467f).toInt()
        mAdapter?.setEmptyCellWidth(size)
        mAdapter?.setErrorCellWidth(size)

        // Both callbacks refresh the label so it follows drags and settles correctly when
        // scrolling stops.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateTopTime()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateTopTime()
            }
        })
    }

    /**
     * 更新顶部时间轴
     */
    private fun updateTopTime() {
        // The synthetic view reference is null once the view is gone, so scroll callbacks after
        // that do nothing.
        if (base_list_swipe == null) return
        // Without a LinearLayoutManager the position is NO_POSITION (-1); getTimeCell(-1) then
        // loops over nothing and returns null, leaving the label unchanged.
        val firstVisibleItemPosition = (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                ?: RecyclerView.NO_POSITION
        // Skips positions that fall outside the current items, since getTimeCell indexes items
        // directly.
        if (firstVisibleItemPosition >= mAdapter!!.items.size) {
            return
        }
        getTimeCell(firstVisibleItemPosition)?.let {
            (base_list_swipe as BrandRefreshLayout).setTime(it.data)
        }
    }

    private fun getTimeCell(position: Int): BrandEntryTimeCell? {
        // Walks backwards from the first visible item to the nearest header above it, i.e. the
        // header of the group at the top.
        for (i in position downTo 0) {
            val item = mAdapter!!.items[i]
            if (item is BrandEntryTimeCell) {
                // A null view means the header is off screen above, so it is accepted.
                val view = mRecyclerView?.layoutManager?.findViewByPosition(i)
                // Only a time cell whose header has scrolled under the cover counts
                if (view == null || view.top <= COVER_HEIGHT / 2) {
                    return item
                }
            }
        }
        return null
    }

    override fun handleResponseBeforeBindCell(data: ListData<*>?, request: BaseListRequest?): Boolean {
        setCoverVisibility(View.VISIBLE)
        // Posted so the update runs after the new cells have been laid out and view positions
        // exist.
        mRecyclerView?.post { updateTopTime() }
        return true
    }

    override fun handleRefreshErrorDisplay(throwable: Throwable?, request: BaseListRequest?): Boolean {
        // The cover is hidden on a refresh error and shown again by the next successful response.
        setCoverVisibility(View.GONE)
        return super.handleRefreshErrorDisplay(throwable, request)
    }

    private fun setCoverVisibility(visibility: Int){
        (base_list_swipe as BrandRefreshLayout).setCoverVisibility(visibility)
    }

    override fun onRefreshCellsAdded() {
        super.onRefreshCellsAdded()
        doSortAndAddTimeCell()
    }

    override fun onLoadMoreCellsAdded() {
        super.onLoadMoreCellsAdded()
        doSortAndAddTimeCell()
    }

    /**
     * 数据结构
     * BrandEntryCell/BrandEntryTimeCell/BrandEntryDividerCell
     */
    private fun doSortAndAddTimeCell() {
        // Only entry cells are kept, so headers and dividers from the previous pass are dropped
        // and rebuilt rather than duplicated.
        val dataList = arrayListOf<BrandEntryCell>()
        val showList = arrayListOf<Any>()
        var currentTime = ""
        var preBrandEntryTimeCell: BrandEntryTimeCell? = null

        mAdapter?.items?.let {
            for (item in it) {
                if (item is BrandEntryCell) {
                    dataList.add(item)
                }
            }
        }

        // A missing start time counts as 0, so it sorts first when ascending.
        if (mIsSortAscending) {
            dataList.sortWith{ o1: BrandEntryCell, o2: BrandEntryCell ->
                val time1 = o1.data.startTimeInMillisecond.orEmpty()
                val time2 = o2.data.startTimeInMillisecond.orEmpty()
                return@sortWith time1.compareTo(time2)
            }
        } else {
            dataList.sortWith{ o1: BrandEntryCell, o2: BrandEntryCell ->
                val time1 = o1.data.startTimeInMillisecond.orEmpty()
                val time2 = o2.data.startTimeInMillisecond.orEmpty()
                return@sortWith time2.compareTo(time1)
            }
        }

        for (entryCell in dataList) {
            // Consecutive cells with the same day label share one header, e.g. days A, A, B give
            // [header A, cell, cell, divider, header B, cell].
            val entryTime = entryCell.data.startTimeInMillisecond.orEmpty().toDate("M\u6708d\u65e5")
            if (entryTime != currentTime) {
                // currentTime is empty only before the first group, so no divider precedes the
                // first header.
                if (currentTime.isNotEmpty()) {
                    showList.add(BrandEntryDividerCell(Any()))
                }
                currentTime = entryTime
                preBrandEntryTimeCell = BrandEntryTimeCell(currentTime)
                preBrandEntryTimeCell.setLastItem(false)
                showList.add(preBrandEntryTimeCell)
            }

            // Every cell is reset here, so after the pass only the last group ends the timeline.
            entryCell.isLastItem = false
            showList.add(entryCell)

        }

        // 最后一组,标记
        preBrandEntryTimeCell?.let {
            it.setLastItem(true)
            for (index in showList.indexOf(it) until showList.size) {
                (showList[index] as? BrandEntryCell)?.isLastItem = true
            }
        }

        // The whole list is replaced, so a full data-set change is signalled rather than
        // item-level updates.
        mAdapter?.replaceItems(showList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDataRefresh() {
        // The presenter is given the same request stream before the base class starts the refresh.
        val flowable = createFlowable() as Flowable<Optional<ListData<BrandEntryVo>>>
        mPresenter.getBrandFollowStatus(flowable)
        super.onDataRefresh()
    }

    override fun onListReturn(brandEntryList: Optional<ListData<BrandEntryVo>>) {
        // Hands the returned value to the base class's response handling.
        settleResponse(brandEntryList.value)
    }

    fun onBrandFollowChange(result: FollowResult) {
        // Every entry cell whose uuid equals the result's bizId gets the new follow flag, and only
        // that position is rebound, with payload 0.
        mAdapter?.items?.forEachIndexed { index, item ->
            if (item is BrandEntryCell) {
                val brandEntryVo = item.data as BrandEntryVo
                if (brandEntryVo.uuid == result.bizId) {
                    brandEntryVo.follow = result.followed
                    mAdapter?.notifyItemChanged(index, 0)
                }
            }
        }
    }

}
