/*
 * Lists system messages in an EasyerListFragment, fed through SystemNotifyAdapter, with fixed
 * spacing between items. Marking all as read goes to MessagePresenter for the system message
 * group; on success it shows a toast and reloads the list. Each response or refresh error reports
 * through an optional callback whether the all-read action should be shown.
 */
package com.dorravik.jyf.app.module.systemnotify

import android.view.View

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.SpacingItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SystemMsgVo
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import com.dorravik.jyf.app.module.message.MessagePresenter

class SystemNotifyFragment : EasyerListFragment<SystemMsgVo>(), IMessageView {

    /**
     * The host activity sets this; until then, visibility changes are ignored.
     */
    private var mSetAllReadVisibilityCallback : ((visibility : Int) -> Unit)? = null

    companion object {
        /**
         * The spacing is converted once from 8dp to pixels using the application context.
         */
        val DIVIDE_HEIGHT = DisplayUtil.dpToPx(Foundation.getAppContext(), 8.0f)
        val MSG_GROUP = "MSG_SYS_GROUP"
    }

    private val mRequestAdapter : SystemNotifyAdapter by lazy {
        SystemNotifyAdapter(this)
    }

    private val mPresenter : MessagePresenter by lazy {
        MessagePresenter(this)
    }

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mRequestAdapter
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        val decoration = SpacingItemDecoration()
        decoration.setSpacing(DIVIDE_HEIGHT)
        lmAdapter.setDividerDecoration(decoration)
    }

    override fun setReadAllSuccess() {
        ToastHelper.showToast(R.string.all_read_succ)
        // The reload passes through handleResponse, which then updates the all-read action.
        triggerRefresh()
    }

    fun setAllRead() {
        mPresenter.setMsgReadAll(MSG_GROUP)
    }

    override fun handleRefreshError(throwable: Throwable?): Boolean {
        // A failed refresh hides the all-read action before the base class decides the result.
        mSetAllReadVisibilityCallback?.invoke(View.GONE)
        return super.handleRefreshError(throwable)
    }

    // The "all read" action is only shown while there are messages
    override fun handleResponse(response: ListData<*>?) {
        super.handleResponse(response)
        // A null response, a null list and an empty list all hide the action.
        if (response?.list?.isNotEmpty() == true) {
            mSetAllReadVisibilityCallback?.invoke(View.VISIBLE)
        } else {
            mSetAllReadVisibilityCallback?.invoke(View.GONE)
        }
    }

    fun setAllReadVisibilityCallback (callBack : ((visibility : Int)->Unit)) {
        this.mSetAllReadVisibilityCallback = callBack
    }

    override fun getCustomEmptyIconResId(): Int = R.drawable.ic_empty_message_list

    override fun getCustomEmptyTextResId(): Int = R.string.empty_message

}
