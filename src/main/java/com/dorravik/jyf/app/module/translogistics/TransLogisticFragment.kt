/*
 * Shows the logistics message list; loading goes through TransLogisticAdapter and the base list
 * fragment. Marking everything read goes through MessagePresenter with the logistics group key.
 * setReadAllSuccess, the IMessageView success hook, shows a toast and reloads the list. After
 * every load, the fragment tells its host through an Int callback whether the "all read" button
 * should be VISIBLE or GONE, and it hides the button on errors and empty results.
 */
package com.dorravik.jyf.app.module.translogistics

import android.view.View
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.SpacingItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LogisticMsgVo
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import com.dorravik.jyf.app.module.message.MessagePresenter
import com.dorravik.jyf.app.utils.StatController

class TransLogisticFragment : EasyerListFragment<LogisticMsgVo>(), IPageTitleHandler, IMessageView {

    /**
     * Receives View visibility constants; while it is null, every visibility update is skipped.
     */
    private var allReadVisibilityCallback: ((Int) -> Unit)? = null
    /**
     * Lazy, so the adapter and presenter are built on first use, each taking this fragment.
     */
    private val mRequestAdapter: TransLogisticAdapter by lazy {
        TransLogisticAdapter(this)
    }
    private val mPresenter: MessagePresenter by lazy {
        MessagePresenter(this)
    }
    override fun getRequestAdapter(): RequestAdapter<*> {
        return mRequestAdapter
    }
    override fun setItemDecoration(lmAdapter: LmAdapter) {
        val spacingItemDecoration = SpacingItemDecoration()
        spacingItemDecoration.setSpacing(DIVIDE_HEIGHT)
        lmAdapter.setDividerDecoration(spacingItemDecoration)
    }
    //设置全部已读进行回调
    override fun setReadAllSuccess() {
        ToastHelper.showToast(R.string.all_read_succ)
        triggerRefresh()
    }
    //用户点击"全部已读"按钮后的操作
    fun setAllRead(){
        // MSG_GROUP limits the mark-as-read to logistics messages; the toast and refresh happen
        // only in setReadAllSuccess.
        mPresenter.setMsgReadAll(MSG_GROUP)
        StatController.onEventWithKeyValue("message_read_all", "source", ResourceUtil.getString(R.string.trans_logistic))
    }

    override fun handleRefreshError(throwable: Throwable?): Boolean {
        // A failed refresh hides the button, since no list is loaded to mark read.
        allReadVisibilityCallback?.invoke(View.GONE)
        return super.handleRefreshError(throwable)
    }

    override fun handleResponse(data: ListData<*>?) {
        super.handleResponse(data)
        //当数据为空的时候，将全部已读按钮隐藏
        if(data == null || data.list.isNullOrEmpty()){
            allReadVisibilityCallback?.invoke(View.GONE)
        }else{
            allReadVisibilityCallback?.invoke(View.VISIBLE)
        }
    }
    fun setAllReadVisibilityCallback(callBack: ((Int) -> Unit)){
        allReadVisibilityCallback = callBack
    }

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.trans_logistic)

    override fun getCustomEmptyIconResId(): Int = R.drawable.ic_empty_message_list

    override fun getCustomEmptyTextResId(): Int = R.string.empty_logistic_list

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Converted once from 8dp, using the application context, when the companion is first
         * used.
         */
        val DIVIDE_HEIGHT = DisplayUtil.dpToPx(Foundation.getAppContext(),8f)
        /**
         * Group key passed to the presenter when marking all messages read.
         */
        val MSG_GROUP = "LOGISTICS"
    }
}
