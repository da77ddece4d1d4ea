/*
 * Shows invited friends as a pager tab, with three items per row and its own empty-state icon and
 * text.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.InvitedFriendsVo
import com.dorravik.jyf.app.utils.StatController

class MyInvitedFriendsFragment : EasyerListFragment<InvitedFriendsVo>(), CommonPagerAdapter.TabFragment {

    /**
     * Column count passed to the GridLayoutManager, so each row holds this many friends.
     */
    private val SPAN_SIZE = 3

    override fun getIconId(): Int {
        return 0
    }

    override fun getTitleResId(): Int {
        return R.string.invited_friends
    }

    override fun getCustomEmptyIconResId(): Int = R.drawable.ic_empty_invited_friends

    override fun getCustomEmptyTextResId(): Int = R.string.empty_invited_friends

    /**
     * Builds a new adapter on every call.
     */
    override fun getRequestAdapter(): RequestAdapter<*> = InvitedFriendsAdapter()

    override fun setLayoutManager(recyclerView: RecyclerView) {
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_SIZE)
    }

    /**
     * Logs the show event each time the hint turns true, so it fires again on every return to this
     * tab and not once per fragment.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            StatController.onEvent("invited_friend_show")
        }
    }

}
