/*
 * Shows the red-envelope list (AccountInfoItem) on top of EasyerListFragment, which draws its
 * adapter, layout, refresh layout, recycler view, empty-state icon and text, and item decoration
 * from the overrides below. The "status" argument selects which envelopes are requested, the
 * toolbar title and the empty text. The "show_title" argument decides whether the toolbar is
 * shown. The lazy adapter keeps the status it sees on first access, so initPage must set mStatus
 * before the adapter is first read.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AccountInfoItem

class RedEnvelopFragment : EasyerListFragment<AccountInfoItem>() {

    /**
     * Built once, on first access, with mStatus as it stands then; if read before initPage runs,
     * it keeps "ENABLED" even when the argument asks for "DISABLED".
     */
    private val mRequestAdapter by lazy {
        RedEnvelopAdapter(mStatus ?: "ENABLED", this)
    }

    var mStatus: String? = null
    var mShowTitle: Boolean? = true

    override fun initPage() {
        super.initPage()
        // A missing arguments bundle or a missing "status" key both give "ENABLED".
        mStatus = arguments?.getString("status") ?: "ENABLED"
        // With no arguments bundle this is null rather than true, so the toolbar is hidden by the
        // else branch.
        mShowTitle = arguments?.getBoolean("show_title", true)
        if (mShowTitle == true) {
            requireView().findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
            setToolbarTitle()
        } else {
            requireView().findViewById<View>(R.id.toolbar).visibility = View.GONE
        }

    }

    private fun setToolbarTitle() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener { ActivityUtils.finish(this) }
        // Any status other than these two, including "ENABLED" or an unknown value, gets the
        // "available" title.
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = when (mStatus) {
            "DISABLED" -> ResourceUtil.getString(R.string.used_and_expired)
            "WILL_EXPIRE" -> ResourceUtil.getString(R.string.expire_in_three_days_red_envelop)
            else -> ResourceUtil.getString(R.string.available)
        }
    }

    override fun getRequestAdapter(): RequestAdapter<AccountInfoItem> = mRequestAdapter

    override fun getCustomEmptyIconResId(): Int = R.drawable.ic_empty_red_envelop

    /**
     * Follows the same status mapping as the toolbar title, so the empty text matches the list
     * being shown.
     */
    override fun getCustomEmptyTextResId(): Int {
        return when (mStatus) {
            "DISABLED" -> R.string.empty_disable_red_envelop
            "WILL_EXPIRE" -> R.string.empty_will_expire_red_envelop
            else -> R.string.empty_available_red_envelop

        }
    }

    override fun getLayoutId() = R.layout.f_red_envelop

    override fun getRefreshLayout(root: View): SwipeRefreshLayout =
            requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.swipe_layout).apply {
                // Pull-to-refresh is switched off, but the layout is still returned because the
                // base class asks for one.
                isEnabled = false
            }

    override fun getRecyclerView(root: View): RecyclerView =
            requireView().findViewById<RecyclerView>(R.id.recycler_view)

    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.setDividerDecoration(RedEnvelopDecoration())

    }

    /**
     * Inner class because it reads the fragment's context, so it must be created while the
     * fragment is attached.
     */
    inner class RedEnvelopDecoration : RecyclerView.ItemDecoration() {
        private val topMargin = DisplayUtil.dpToPx(context!!, 6f)
        /**
         * With 6dp above and 6dp below each item, two neighbouring items end up 12dp apart.
         */
        private val bottomMargin = DisplayUtil.dpToPx(context!!, 6f)

        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
            outRect.set(0, topMargin, 0, bottomMargin)
        }
    }

}
