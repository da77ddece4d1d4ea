/*
 * Builds a reusable page shell from an inflated template, then switches which of its state panels
 * is visible. init inflates the layout and looks up the toolbar, empty, error, loading, data,
 * refresh, scroll and content containers. It then rearranges how they nest, depending on whether a
 * toolbar, a refresh callback and a scroll view are wanted. The show methods all go through one
 * MutualViewGroup, so init must run before any of them, because the lateinit fields are unset
 * until then.
 */
package com.dorravik.foundation.base.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.coreui.widget.EmptyLayout
import com.dorravik.foundation.coreui.widget.ErrorLayout
import com.dorravik.foundation.coreui.widget.ObservableScrollView
import com.dorravik.foundation.coreutil.ui.MutualViewGroup

open class CommonPageImpl: CommonPageDelegate {

    override fun getContentLayout(): ViewGroup? = mContentLayout

    override lateinit var mView: ViewGroup

    override lateinit var mToolbarLayout: ViewGroup

    override lateinit var mEmptyLayout: EmptyLayout

    override lateinit var mDataLayout: ViewGroup

    override lateinit var mRefreshLayout: SwipeRefreshLayout

    override lateinit var mErrorLayout: ErrorLayout

    override lateinit var mLoadingLayout: ViewGroup

    override lateinit var mScrollView: ObservableScrollView

    /**
     * Holds the caller's own views. After init it sits inside the scroll view, inside
     * mRefreshLayout, or directly inside mDataLayout, depending on the flags.
     */
    lateinit var mContentLayout: ViewGroup

    private lateinit var mutualGroup: MutualViewGroup

    /**
     * Subclasses can return another template, but it must still contain every id that init looks
     * up.
     */
    open fun getLayout(): Int = R.layout.v_common_page_template

    override fun init(inflater: LayoutInflater,
                      container: ViewGroup?,
                      needScrollView: Boolean,
                      toolbarView: View?,
                      onRefresh: (() -> Unit)?,
                      onRetry: (() -> Unit)?) {

        val groupView = inflater.inflate(getLayout(), container, false) as ViewGroup
        mToolbarLayout = groupView.findViewById(R.id.fl_toolbar)
        mEmptyLayout = groupView.findViewById(R.id.fl_common_empty)
        mErrorLayout = groupView.findViewById(R.id.fl_common_error)
        mLoadingLayout = groupView.findViewById(R.id.fl_common_loading)
        mDataLayout = groupView.findViewById(R.id.fl_common_data)
        mRefreshLayout = groupView.findViewById(R.id.srl_common_refresh)
        mContentLayout = groupView.findViewById(R.id.fl_common_content)

        mScrollView = groupView.findViewById(R.id.sv_common_scroll)

        if (toolbarView == null) {
            // 没有toolbar时隐藏其容器，数据布局铺满
            mToolbarLayout.visibility = View.GONE
            // Without a toolbar, the data layout's params are replaced with full-size FrameLayout
            // params in both directions.
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            mDataLayout.layoutParams = params
        } else {
            mToolbarLayout.addView(toolbarView)
        }

        if (onRefresh == null) {
            // 移除下拉刷新，若为null的态度是不需要下拉刷新
            mDataLayout.removeView(mRefreshLayout)
            // 去除RefreshLayout，让ScrollView直接添加进容器
            mRefreshLayout.removeView(mScrollView)
            // mDataLayout本身就是包含RefreshLayout的
            mDataLayout.addView(mScrollView)
        }


        // 以下为处理内容部分布局样式
        if (!needScrollView) {
            // 如果不需要ScrollView，移除内容
            mScrollView.removeView(mContentLayout)

            // The scroll view's parent differs here: without refresh it was already moved into
            // mDataLayout above, and with refresh it is still inside mRefreshLayout. Each branch
            // therefore detaches it from the right parent.
            if (onRefresh == null) {
                // 控件布局无刷新
                // 移除ScrollView
                mDataLayout.removeView(mScrollView)
                // 把内容整体放到外层布局
                mDataLayout.addView(mContentLayout)
            } else {
                // 有刷新和ScrollView移除的层级一样，保持mRefreshLayout
                mRefreshLayout.removeView(mScrollView)
                // 直接把内容放进mRefreshLayout
                mRefreshLayout.addView(mContentLayout)
            }
        }

        // The toolbar container is not part of this group, so switching panels never changes it.
        mutualGroup =
            MutualViewGroup.create(mEmptyLayout, mErrorLayout, mLoadingLayout, mDataLayout)

        mView = groupView

        // The callbacks are invoked with safe calls, so a null onRefresh or onRetry makes the
        // gesture or the retry click do nothing.
        mRefreshLayout.setOnRefreshListener { onRefresh?.invoke() }
        mErrorLayout.setRetryClickListener { onRetry?.invoke() }
    }



    override fun showDataLayout() {
        mutualGroup.show(mDataLayout)
    }

    /**
     * Both texts are set before switching, so the error panel does not appear with earlier
     * content.
     */
    override fun showErrorLayout(errorContent: String, retryContent: String) {
        mErrorLayout.setTxtError(errorContent)
        mErrorLayout.setRetryText(retryContent)
        mutualGroup.show(mErrorLayout)
    }

    override fun showEmptyLayout(emptyTextResId: Int) {
        // A value of -1 skips the update entirely, and whichever panel was visible stays visible.
        if (emptyTextResId != -1) {
            mEmptyLayout.setTxtEmpty(emptyTextResId)
            mutualGroup.show(mEmptyLayout)
        }
    }

    override fun showLoadingLayout(otherVisibility: Int) {
        // Unlike the other show methods, this one also passes 0 and the caller's visibility value
        // to MutualViewGroup.
        mutualGroup.show(mLoadingLayout, 0, otherVisibility)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // This only drives the refresh spinner and does not run the onRefresh callback.
        mRefreshLayout.isRefreshing = refreshing
    }
}
