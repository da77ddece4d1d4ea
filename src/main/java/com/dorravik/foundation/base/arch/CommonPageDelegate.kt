package com.dorravik.foundation.base.arch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.R
import com.dorravik.foundation.base.impl.CommonPageImpl
import com.dorravik.foundation.coreui.widget.EmptyLayout
import com.dorravik.foundation.coreui.widget.ErrorLayout
import com.dorravik.foundation.coreui.widget.ObservableScrollView

/**
 * A page's common states around its content: data, empty, error and loading, with pull to refresh.
 */
interface CommonPageDelegate {
    var mView: ViewGroup
    var mToolbarLayout: ViewGroup
    var mEmptyLayout: EmptyLayout
    var mDataLayout: ViewGroup
    var mRefreshLayout: SwipeRefreshLayout
    var mErrorLayout: ErrorLayout
    var mLoadingLayout: ViewGroup
    var mScrollView: ObservableScrollView

    fun getContentLayout(): ViewGroup?

    fun init(inflater: LayoutInflater,
             container: ViewGroup?,
             needScrollView: Boolean,
             toolbarView: View?,
             onRefresh: (() -> Unit)?,
             onRetry: (() -> Unit)?)

    fun showDataLayout()

    fun showErrorLayout(errorContent: String, retryContent: String)

    /**
     * Without an id the empty layout shows R.string.empty_data.
     */
    fun showEmptyLayout(emptyTextResId: Int = R.string.empty_data)

    fun showLoadingLayout(otherVisibility: Int = View.GONE)

    fun setRefreshing(refreshing: Boolean)
}

/**
 * Puts this view inside a common page: the page takes the view's place in its parent, and the view
 * becomes the page's content.
 */
fun View.injectCommonLayout(needScrollView: Boolean,
                            toolbarView: View?,
                            refresh: (() -> Unit)? = null,
                            retry: (() -> Unit)? = null): CommonPageDelegate {
    // The receiver must already sit in a ViewGroup; the cast throws otherwise.
    val parent = parent as ViewGroup
    // The index and params are taken before removal so the page can take the view's exact place.
    val index = parent.indexOfChild(this)
    val params = layoutParams
    // Removed first, because a view may have only one parent.
    parent.removeView(this)
    val page = CommonPageImpl()
    page.init(LayoutInflater.from(context), parent, needScrollView, toolbarView, refresh, retry)
    // The view fills the content layout. The page itself gets the view's old params below.
    page.getContentLayout()?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    parent.addView(page.mView, index, params)
    return page
}
