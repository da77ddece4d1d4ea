/*
 * Shows the user's invitation codes as one sectioned list. initPage wraps the list in a common
 * page layout, attaches the adapter and divider, then has the presenter load codes. The presenter
 * calls back updateInvitationCode, which rebuilds the shared mDataList in place. Unused codes come
 * first and used codes second, each group led by a header row. setRefresh and getCommonPage let
 * the presenter drive the refresh state.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.InvitationCodeResp
import com.dorravik.jyf.app.entity.InvitationCodeWithStatus
import kotlinx.android.synthetic.main.f_my_invitation_code.*

class MyInvitationCodeFragment : BaseFragment(), CommonPagerAdapter.TabFragment, IInvitationCodeView {

    private lateinit var mInactiveCodeAdapter: InvitationCodeAdapter

    // The adapter receives this same list object, so rows change only when it is mutated in place,
    // never reassigned.
    private var mDataList = ArrayList<InvitationCodeWithStatus>()

    private lateinit var mInvitationCodePresenter: InvitationCodePresenter

    private lateinit var mCommonPage: CommonPageDelegate

    override fun initPage() {
        // The retry lambda reads mInvitationCodePresenter only when it is invoked, so it depends
        // on the presenter being assigned further down first.
        mCommonPage = rv_code.injectCommonLayout(
                false,
                null,
                {
                    mInvitationCodePresenter.getInvitationCode()
                }
        )
        mInactiveCodeAdapter = InvitationCodeAdapter(this, context, mDataList)
        rv_code.adapter = mInactiveCodeAdapter
        rv_code.addItemDecoration(InvitationCodeItemDecoration(resources.getDrawable(R.drawable.divider_list)))
        mInvitationCodePresenter = InvitationCodePresenter(this)
        mInvitationCodePresenter.getInvitationCode()
    }

    // Headers are added only for non-empty groups. For example, unusedList [A, B] with an empty
    // usedList gives [inactive header, A, B]. A null or empty list contributes no rows.
    override fun updateInvitationCode(invitationCodeResp: InvitationCodeResp) {
        mDataList.clear()
        if (!invitationCodeResp.unusedList.isNullOrEmpty()) {
            mDataList.add(InvitationCodeWithStatus(
                    viewDisplay.getResString(R.string.unactivated_activation_code),
                    InvitationCodeStatus.INACTIVE_HEADER
            ))
        }
        invitationCodeResp.unusedList?.forEach {
            mDataList.add(
                    InvitationCodeWithStatus(
                            it, InvitationCodeStatus.INACTIVE_ITEM
                    )
            )
        }
        if (!invitationCodeResp.usedList.isNullOrEmpty()) {
            mDataList.add(InvitationCodeWithStatus(
                    viewDisplay.getResString(R.string.activated_activation_code),
                    InvitationCodeStatus.ACTIVATED_HEADER
            ))
        }
        invitationCodeResp.usedList?.forEach {
            mDataList.add(
                    InvitationCodeWithStatus(
                            it, InvitationCodeStatus.ACTIVATED_ITEM
                    )
            )
        }
        // The whole list was rebuilt, so a full data-set refresh is used instead of item-level
        // notifications.
        mInactiveCodeAdapter.notifyDataSetChanged()

    }

    override fun setRefresh(refresh: Boolean) {
        // Lets the presenter show or hide the refresh indicator owned by the common page.
        mCommonPage.setRefreshing(refresh)
    }

    override fun getCommonPage(): CommonPageDelegate = mCommonPage

    inner class InvitationCodeItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Subtracting one skips the last attached child, so with 5 visible rows dividers are
            // drawn under rows 0 to 3 only.
            val childCount = parent.childCount - 1
            for (i in 0 until childCount) {
                val childView = parent.getChildAt(i)
                val layoutParams = childView.layoutParams as RecyclerView.LayoutParams
                // The left edge is pushed right by SIDE_EDGE_SIZE, so the divider is inset on the
                // left but runs fully to the right margin.
                val left = childView.left - layoutParams.leftMargin + SIDE_EDGE_SIZE
                // No space is reserved through getItemOffsets, so the divider is painted over the
                // top of the following row.
                val top = childView.bottom + layoutParams.bottomMargin
                val right = childView.right + layoutParams.rightMargin
                val bottom = top + divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    companion object {
        // left inset of the list divider, 12dp
        val SIDE_EDGE_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 12F)
    }

    override fun getIconId(): Int = 0

    override fun getTitleResId(): Int = R.string.my_invitation_code

    override fun getLayoutId() = R.layout.f_my_invitation_code

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
