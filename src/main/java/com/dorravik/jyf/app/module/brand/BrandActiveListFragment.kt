/*
 * Builds the brand sale list page. A presenter loads the brand activity, and header cells (media
 * carousel, notice, shop) are added above the goods rows that the base list fragment pages in.
 * Loading starts from setRequestParams or a pull refresh. handleResponseBeforeBindCell checks the
 * activity's time window and starts the brand and store follow lookups; onCouponReturn then runs
 * handleListResponse to build the header cells. Follow results are kept in two nullable flags so
 * that cells built later start with the known state. Cells already on screen are repainted by
 * finding their row through the view type constants.
 */
package com.dorravik.jyf.app.module.brand

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.LinearItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.request.CouponListData
import com.dorravik.jyf.app.module.forward.ForwardShortcutPresenter
import com.dorravik.jyf.app.ui.AddInShopAnimView
import io.reactivex.Flowable

/**
 * 品牌特卖馆列表
 */
class BrandActiveListFragment : EasyerListFragment<Any>()
        , IBrandActiveView {

    //是否关注品牌
    private var mBrandFollowed: Boolean? = null
    //是否关注店铺
    private var mShopFollowed: Boolean? = null

    /**
     * Receives page state changes (loaded, load error, icon enabling). It stays null until
     * setBrandView, and every call through it is skipped while it is null.
     */
    private var mBrandView: IBrandListView? = null
    private var mTriggerRefreshing = false //是否手动触发刷新
    private var mIsActivityStart = false
    /**
     * Set when a load finds the activity not yet started, so that a later load inside the sale
     * window shows the started toast once and then clears it.
     */
    private var mIsNotStart = false

    /**
     * Runs after every list scroll, after the base handling.
     */
    private var mScrollLogic: (() -> Unit)? = null

    /**
     * Held so that follow results arriving after the cells were built can update them in place.
     */
    private var mBrandNoticeCell: BrandNoticeCell? = null
    private var mBrandShopCell: BrandShopCell? = null
    /**
     * Lazy, so baseUi's cast of the context runs only when the adapter is first used.
     */
    private val mRequestAdapter by lazy { BrandListAdapter(baseUi) }

    private val mPresenter by lazy { BrandActivePresenter(this) }

    /**
     * Casts the host context each time it is read; a host that is not a BaseUi fails with a cast
     * exception.
     */
    private val baseUi
        get() = context as BaseUi

    override fun initPage() {
        super.initPage()
        setNeedFilterDuplicate(true)
        // Two rows count as duplicates only when both are goods cells with the same non-null data
        // id. Ids "a" and "a" match, two null ids never do, and header cells are never filtered.
        setDataComparator { d1, d2 ->
            d1 is BrandGoodsCell && d2 is BrandGoodsCell && d1.data?.id != null && d1.data?.id == d2.data?.id
        }
        setEmptyCellBg(Color.TRANSPARENT)
        setErrorCellBg(Color.TRANSPARENT)
        mAdapter?.setErrorLayoutRes(
                R.layout.v_brand_active_error_cell
        )
        if (GUIDE_MARGIN_RIGHT > 0) {
        }
    }

    override fun initAdapter(): LmAdapter {
        return BrandActiveAdapter(activity!!)
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        // Spacing between rows is DIVIDE_HEIGHT; the decoration below changes the first two rows
        // when the list starts with a goods cell.
        lmAdapter.setDividerDecoration(BrandActiveItemDecoration().apply {
            setSpacing(DIVIDE_HEIGHT)
        })
    }

    fun setBrandView(brandView: IBrandListView) {
        this.mBrandView = brandView
    }

    fun setScrollLogic(scrollLogic: () -> Unit) {
        this.mScrollLogic = scrollLogic
    }

    /**
     * Stores the request inputs in the adapter first, so both paths read the same uuid and item
     * id. With refresh, the flag makes handleListResponse scroll back to the top once the reload
     * lands. Without it, only the presenter's brand request starts and the list keeps its
     * position.
     */
    fun setRequestParams(uuid: String, itemId: String?,
                         refresh: Boolean = false, sourceCallback: (() -> String)?,
                         addAnimView: AddInShopAnimView?) {
        mRequestAdapter.setRequestParams(uuid, itemId, sourceCallback, addAnimView)
        if (refresh) {
            this.mTriggerRefreshing = true
            triggerRefresh()
        } else {
            mPresenter.refreshBrandActive(uuid, itemId,
                    createFlowable() as Flowable<Optional<BrandListData<BrandGoodsVo>>>)
        }
    }

    /**
     * Starts the presenter's brand request with the adapter's current uuid and item id before the
     * base refresh runs.
     */
    override fun onDataRefresh() {
        mPresenter.refreshBrandActive(mRequestAdapter.getRequestUuid(),
                mRequestAdapter.getItemId(),
                createFlowable() as Flowable<Optional<BrandListData<BrandGoodsVo>>>)
        super.onDataRefresh()
    }

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mRequestAdapter
    }

    /**
     * Returns true for every input. For a BrandListData it updates the time state, passes customer
     * and member level data to the adapter and starts the follow lookups; any other data passes
     * through untouched.
     */
    override fun handleResponseBeforeBindCell(data: ListData<*>?, request: BaseListRequest?): Boolean {
        if (data != null && data is BrandListData<*>) {

            if (data.activity != null) {
                val activity = data.activity!!
                checkTimeState(activity)
            }
            mRequestAdapter.setCustomerData(data.meiqiaId, data.preSaleImg)
            mRequestAdapter.setMemberLevel(data.memberLevel, data.nextMemberLevel)

            requestFollow(data)
        }
        return true
    }

    /**
     * Both lookups run on each response; a null brand uuid is passed to the presenter as is.
     */
    private fun requestFollow(data: BrandListData<*>) {
        mPresenter.getBrandFollowStatus(data.activity?.brandUuid)
        val storeUuid = data.wrappedStoreInfo.storeUuid
        mPresenter.getStoreFollowStatus(storeUuid)
    }

    private fun handleListResponse(data: ListData<*>?, coupons: CouponListData<CouponEntity>) {
        // Null or non-brand data skips all header building but still runs the scroll-to-top step
        // below.
        if (data != null && data is BrandListData<*>) {
            settleResponse(data)
            var notStarted = false
            if (data.activity != null) {
                val activity = data.activity!!
                val events = MediaInfo.convertForShow(MediaInfo.convert(activity.activityMedias))

                // The notice cell gets the last known brand follow state, which is null if no
                // lookup has returned yet.
                mBrandNoticeCell = BrandNoticeCell(activity,
                        data.appOrderAssuranceInfoList, data.activity?.serviceTags, data.freight, this, mBrandFollowed,
                        mRequestAdapter.mSourceCallback)
                mBrandNoticeCell?.setCoupons(coupons)
                // 品牌轮播
                if (!events.isNullOrEmpty()) {
                    // A null start time counts as 0, so beforeStart is then false for any real
                    // clock value.
                    val beforeStart = System.currentTimeMillis() <=
                            (data.activity?.startTimeInMillisecond ?: 0)
                    // With media, the carousel sits at 0 and the notice at 1; without media, the
                    // notice takes 0.
                    addCell(0, BrandMediaCell(events, beforeStart))
                    addCell(1, mBrandNoticeCell)
                } else {
                    addCell(0, mBrandNoticeCell)
                }

                // The shop cell goes right below the notice cell, after the media cell if there is
                // one.
                if (!data.activity!!.storeId.isNullOrBlank()) {
                    mBrandShopCell = BrandShopCell(this, mShopFollowed, data.wrappedStoreInfo)
                    // The index follows the rows above. With no media, the notice is at 0 and the
                    // shop at 1; with media, the shop lands at 2.
                    addCell(if (events.isNullOrEmpty()) 1 else 2, mBrandShopCell)
                }
                // Only a time strictly before the start counts as not started. A null start counts
                // as 0, so the activity is treated as started and the shortcut presenter is told.
                notStarted = System.currentTimeMillis() < (data.activity!!.startTimeInMillisecond ?: 0)
                if (!notStarted) {
                    ForwardShortcutPresenter.onBrandActivityStarted(data.activity)
                }
            }
            // 页面的状态切换（未开始、进行中）
            mBrandView?.onBrandLoaded(notStarted, data.meiqiaId, data.preSaleImg, data.activity)
            mAdapter?.hideLoading()
        }
        // 手动触发刷新，滚动至顶部
        if (mTriggerRefreshing) {
            mTriggerRefreshing = false
            // Scrolls only when the list has rows, but the flag is cleared either way so later
            // loads do not jump.
            if ((mAdapter?.itemCount ?: 0) > 0) {
                mRecyclerView?.scrollToPosition(0)
                resetScrollDistance()
            }
        }

    }

    /**
     * Sorts now into three windows. With start 1000 and end 2000: now 500 is not started and
     * disables the icons; now 1500 is running and enables them; now 2500 falls to the last branch,
     * which only enables the icons. A null end counts as 0, so a started activity then skips the
     * running branch.
     */
    private fun checkTimeState(activity: BrandCardVo) {
        val now = System.currentTimeMillis()
        when {
            now < (activity.startTimeInMillisecond ?: 0) -> {
                mIsNotStart = true
                mIsActivityStart = false
                mBrandView?.updateFuncIcons(false)
            }
            now < (activity.let {
                it.endTimeInMillisecond
            } ?: 0) -> {
                // Shows the started toast only when an earlier check on this fragment saw the
                // activity not started.
                if (mIsNotStart) {
                    ToastHelper.showToast(R.string.activity_is_start)
                    mIsNotStart = false
                }
                mIsActivityStart = true
                mBrandView?.updateFuncIcons(true)
            }
            else -> {
                mBrandView?.updateFuncIcons(true)
            }
        }
    }

    /**
     * Always marks the list as failed and reports the error with the uuid, or an empty string when
     * none is set. Returns true only for the activity-finished and cannot-preview codes, after
     * opening their dialog; any other error returns false.
     */
    override fun handleRefreshError(e: Throwable?): Boolean {
        super.handleRefreshError(e)
        mAdapter?.showError()
        mBrandView?.onBrandLoadError(e, mRequestAdapter.getRequestUuid() ?: "")

        if (e is BizFailedException) {
            if (e.code == BizErrorCodes.activityFinishedCode) {
                showActivityFinish(e.message ?: "")
                return true
            } else if (e.code == BizErrorCodes.cannotPreviewCode) {
                showCanNotPreview(e.message ?: "")
                return true
            }
        }
        return false
    }

    private fun showActivityFinish(msg: String) {

        // Neither back nor a touch outside dismisses it, so confirming, which closes the activity,
        // is the only way out.
        GxmDialog(context!!, this)
                .message(text = msg)
                .cancelOnTouchOutside(false)
                .cancelable(false)
                .positiveButton(R.string.confirm) {
                    ActivityUtils.finishActivity(this)
                }
                .showWithCheck()
    }

    private fun showCanNotPreview(msg: String) {
        // Built like showActivityFinish, with the same confirm action that closes the activity.
        val dialog = GxmDialog(context!!, this)
        dialog.cancelable(false)
                .cancelOnTouchOutside(false)
                .message(text = msg)
                .positiveButton(R.string.confirm) {
                    ActivityUtils.finishActivity(this)
                }
                .showWithCheck()
    }


    override fun onListScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onListScrolled(recyclerView, dx, dy)
        mScrollLogic?.invoke()
    }

    override fun onCouponReturn(coupons: CouponListData<CouponEntity>, data: ListData<*>?) {
        handleListResponse(data, coupons)
    }

    /**
     * Stores the state for notice cells built later, then repaints the notice row even if no
     * notice cell exists yet. With no adapter set, the position falls back to 0.
     */
    override fun onBrandFollowStatusReturn(isFollowed: Boolean) {
        mBrandFollowed = isFollowed
        mBrandNoticeCell?.setFollowed(isFollowed)
        val position = mAdapter?.findPositionByViewType(NOTICE_TYPE) ?: 0
        mAdapter?.notifyItemChanged(position, 0)
    }

    /**
     * Resets to unknown so that a notice cell built later starts without a follow state.
     */
    override fun onBrandFollowStatusFailed() {
        mBrandFollowed = null
        mBrandNoticeCell?.clearFollowed()
        val position = mAdapter?.findPositionByViewType(NOTICE_TYPE) ?: 0
        mAdapter?.notifyItemChanged(position, 0)
    }

    /**
     * Unlike the brand path, the shop row is repainted only when a shop cell exists.
     */
    override fun onStoreFollowStatusReturn(isFollowed: Boolean) {
        mShopFollowed = isFollowed
        mBrandShopCell?.let {
            it.onShopFollowStatusReturn(isFollowed)
            val position = mAdapter?.findPositionByViewType(SHOP_TYPE) ?: 0
            mAdapter?.notifyItemChanged(position, 0)
        }
    }

    override fun onStoreFollowStatusFailed() {
        mShopFollowed = null
        mBrandShopCell?.let {
            it.onShopFollowStatusFailed()
            val position = mAdapter?.findPositionByViewType(SHOP_TYPE) ?: 0
            mAdapter?.notifyItemChanged(position, 0)
        }
    }

    /**
     * A null followed value is treated as not followed.
     */
    fun onBrandFollowChange(result: FollowResult) {
        onBrandFollowStatusReturn(result.followed ?: false)
    }

    fun onShopFollowChange(result: FollowResult) {
        onStoreFollowStatusReturn(result.followed ?: false)
    }

    override fun enableScrollBar(): Boolean {
        return true
    }

    override fun getCustomEmptyTextResId(): Int {
        return R.string.goods_is_preparing
    }

    companion object {

        /**
         * View type ids: NOTICE_TYPE and SHOP_TYPE locate the rows to repaint, and GOOD_TYPE
         * drives the decoration.
         */
        val NOTICE_TYPE = 1
        val BRAND_MEDIA_TYPE = 2
        val SHOP_TYPE = 3
        val GOOD_TYPE = 4

        /**
         * 12 dp converted to pixels once, using the app context's display metrics.
         */
        val DIVIDE_HEIGHT = DisplayUtil.dpToPx(Foundation.getAppContext(), 12f)

        /**
         * Half of what is left after taking 319 dp from the screen width in dp. A 375 dp screen
         * gives 28, and a screen narrower than 319 dp gives a negative value.
         */
        val GUIDE_MARGIN_RIGHT = (DisplayUtil.getScreenWidthDP(Foundation.getAppContext()) - 319f) / 2
    }

    /**
     * 特卖馆列表分割线
     */
    class BrandActiveItemDecoration : LinearItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter
            // When the first row is not a goods cell, for example when a header cell is present,
            // every row gets the default spacing.
            if (adapter == null || adapter.getItemViewType(0) != GOOD_TYPE) {
                super.getItemOffsets(outRect, view, parent, state)
                return
            }
            val goodPosition = parent.getChildAdapterPosition(view)
            // In a goods-only list, row 0 keeps the rect as passed with no added space. Row 1 gets
            // DIVIDE_HEIGHT above and half of it below, e.g. 36 px and 18 px at 3x density; later
            // rows use the default.
            when (goodPosition) {
                0 -> {
                    return
                }
                1 -> {
                    outRect.set(0, DIVIDE_HEIGHT, 0, DIVIDE_HEIGHT / 2)
                    return
                }
            }
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

}
