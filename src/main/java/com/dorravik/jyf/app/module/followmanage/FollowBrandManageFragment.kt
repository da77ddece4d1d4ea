/*
 * Shows the brands the user follows in a swipe-to-refresh list. Refreshing asks the presenter for
 * the brands, and the presenter answers through showList, showEmpty, showError and loadComplete.
 * Each brand becomes a FollowBrandCell, and all cells share one callback whose remove action asks
 * for confirmation before the presenter unfollows the brand. A cell can show a cover, which is
 * closed by a back press, by a touch outside that cell's screen bounds, or when the page is no
 * longer visible to the user.
 */
package com.dorravik.jyf.app.module.followmanage

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity
import com.dorravik.jyf.app.module.followmanage.view.IFollowBrandManageView
import com.dorravik.jyf.app.ui.InterceptFixBugSwipeRefreshLayout
import com.dorravik.jyf.app.utils.StatController

class FollowBrandManageFragment : BaseAbsListFragment(), IPageTitleHandler, IFollowBrandManageView {

    private var mNeedToolbar = false

    /**
     * Built on first access and bound to this view, with no locking, so it should only be touched
     * from the UI thread.
     */
    private val mPresenter by lazy(LazyThreadSafetyMode.NONE) {
        FollowBrandManagePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.f_follow_brand_manage
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        // Uses requireView() rather than root, so the fragment's view must already exist; the cast
        // also requires swipe_layout to be the intercepting layout that addTouchListener relies
        // on.
        return requireView().findViewById(R.id.swipe_layout) as InterceptFixBugSwipeRefreshLayout
    }

    override fun onDataRefresh() {
        mPresenter.getFollowBrand()
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return requireView().findViewById(R.id.recycler_view) as RecyclerView
    }

    override fun initPage() {
        super.initPage()
        // The back icon finishes the fragment only when the toolbar is shown.
        if (needToolbar()) {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
                ActivityUtils.finishFragment(this@FollowBrandManageFragment)
            }
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }
        // Installs the two other ways of closing an open cover: back press and outside touch.
        setBack()
        addTouchListener()
    }

    /**
     * One shared instance serves every cell created in showList.
     */
    private val mCallback = object : FollowBrandCell.IFollowBrandCallback {

        override fun onRemoveItem(position: Int, item: SupplierFollowedBrandDetailEntity) {
            // Without a context the request is dropped; the negative unfollow button performs the
            // removal, while the positive button only dismisses.
            context?.let { ctx ->
                GxmDialog(ctx, this@FollowBrandManageFragment)
                        .title(R.string.unfollow)
                        .message(R.string.can_not_receive_notify_after_brand_unfollow)
                        .negativeButton(R.string.unfollow, null) { dialog ->
                            mPresenter.removeFocusBrandItem(item)
                        }
                        .positiveButton(R.string.think_about_it, null) { dialog ->
                            dialog.dismiss()
                        }.showWithCheck()
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming hidden closes any open cover; becoming visible records a show event tagged with
        // this tab's title.
        if (!isVisibleToUser) {
            hideCover()
        } else {
            L.d("FollowBrandManageFragment setUserVisibleHint $isVisibleToUser")
            StatController.onEventWithParams("mine_follow_show", mapOf("tab" to getPageTitle()))
        }
    }

    override fun getPageTitle(): String? {
        return ResourceUtil.getString(R.string.brand)
    }

    override fun showEmpty() {
        mAdapter?.showEmptyWithIconAndText(0, R.drawable.ic_empty_default, ResourceUtil.getString(R.string.focus_brand_list_empty))
    }

    override fun showError(t: Throwable) {
        mAdapter?.showErrorKeepingHeaders(0, throwableToString(t), throwableToStringForRetry(t))
    }

    override fun showList(list: MutableList<SupplierFollowedBrandDetailEntity>) {
        // An empty input still goes through here and yields an empty cell list.
        val items = mutableListOf<FollowBrandCell>()
        list.forEach {
            items.add(FollowBrandCell(it, mCallback))
        }
        mAdapter?.smartSetItems(0, items, null)
    }

    override fun loadComplete() {
        onRefreshComplete()
    }

    // Back press first closes an open item cover
    private fun setBack() {
        ActivityUtils.setOnBackPressedListener(this) { hideCover() }
    }

    private fun addTouchListener() {
        requireView().findViewById<InterceptFixBugSwipeRefreshLayout>(R.id.swipe_layout).setInterceptListener { event ->
            val rect = getShowCoverLocation()
            // A null rect means no cover is open, so the touch is ignored; touches inside the
            // covered row are left alone so that row keeps working.
            if (rect != null) {
                if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    hideCover()
                }
            }
        }
    }

    private fun getShowCoverLocation(): Rect? {
        // Assumes the adapter is already set, unlike hideCover, which checks for null.
        val adapter = mAdapter!!
        (0 until adapter.itemCount).forEach { i ->
            val item = adapter.getItem(i)
            // Stops at the first cell with a visible cover, so later cells are never measured.
            if (item is FollowBrandCell) {
                if (item.isCoverVisible()) {
                    val rect = Rect()
                    val location = IntArray(2)
                    // Screen coordinates match rawX and rawY, e.g. a row at (0,300) sized 1080x200
                    // gives bounds 0..1080 by 300..500, so a touch at rawY 600 closes the cover.
                    item.mViewHolder.itemView.getLocationOnScreen(location)
                    rect.left = location[0]
                    rect.right = location[0] + item.mViewHolder.itemView.width
                    rect.top = location[1]
                    rect.bottom = location[1] + item.mViewHolder.itemView.height
                    return rect
                }
            }
        }
        return null
    }

    private fun needToolbar(): Boolean {
        return mNeedToolbar
    }

    /**
     * Returns true after closing only the first visible cover, and false when there is no adapter
     * or no cover is open.
     */
    private fun hideCover(): Boolean {
        if (mAdapter == null) {
            return false
        }
        val adapter = mAdapter!!
        (0 until adapter.itemCount).forEach { i ->
            val item = adapter.getItem(i)
            if (item is FollowBrandCell) {
                if (item.isCoverVisible()) {
                    item.hideCover()
                    return true
                }
            }
        }
        return false
    }

    fun onBrandFollowChange() {
        // Reloads the list so it reflects follow changes made from outside this page.
        triggerRefresh()
    }

}
