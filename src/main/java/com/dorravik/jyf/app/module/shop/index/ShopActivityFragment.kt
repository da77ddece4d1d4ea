/*
 * Loads pages of brand cards through a subclass-supplied page loader into a swipe-refresh list,
 * and reports the total item count for the channel. initPage must run before onDataRefresh, since
 * it creates the loader and the common pager that refresh uses. Each refresh builds one cached
 * flowable, stores it and hands it to an optional listener, then subscribes to stop the refresh
 * indicator, switch empty and error pages and emit the count.
 */
package com.dorravik.jyf.app.module.shop.index

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreui.pageload.PageData
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.showCommonPage
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.recycler.LinearItemDecoration
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.module.home.index.IndexListFragment
import com.lorsalix.apollo.core.Apollo
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.f_common_refresh_list.*
import unnamed.dpToPx
import unnamed.toColor

abstract class ShopActivityFragment : BaseAbsListFragment() {
    /**
     * Assigned in initPage; reading it earlier throws because it is lateinit.
     */
    private lateinit var pagerLoader: PageLoader<BrandCardVo>

    private var _flowableCreatedListener: ((Flowable<PageData<BrandCardVo>>) -> Unit)? = null

    /**
     * Latest refresh flowable, replaced on every refresh and kept so that a listener added later
     * still gets it.
     */
    private var currentFlowable: Flowable<PageData<BrandCardVo>>? = null

    override fun getLayoutId(): Int = R.layout.f_common_refresh_list

    override fun initPage() {
        super.initPage()

        pagerLoader = createPageLoader()
        // The !! throws if the adapter is still null, so super.initPage must have set it up first.
        commonPager = CommonPagerManager.with(recycler_view, mAdapter!!)

        mAdapter?.setErrorBackgroundColor(R.color.bc1.toColor())
        mAdapter?.setEmptyBackgroundColor(R.color.bc1.toColor())

    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.dividerDecoration = Decoration().apply {
            // Uses the spacing constant from IndexListFragment.
            spacing = IndexListFragment.DIVIDE_HEIGHT
        }
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return recycler_view
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return swipe_layout
    }

    abstract fun getChannel(): String

    abstract fun createPageLoader(): PageLoader<BrandCardVo>

    // A listener set after the first refresh still receives the current flowable
    fun setFlowableCreatedListener(listener: (Flowable<PageData<BrandCardVo>>) -> Unit) {
        // Only one listener is kept, so a new one replaces the previous one.
        this._flowableCreatedListener = listener
        if (this.currentFlowable != null) {
            listener.invoke(this.currentFlowable!!)
        }
    }

    override fun onDataRefresh() {
        // cache() runs the load once and replays its items to every subscriber, so the listener
        // and this subscription don't each start their own load.
        val flowable = pagerLoader.createFlowable().cache()
        currentFlowable = flowable
        _flowableCreatedListener?.invoke(flowable)

        disposableManager.addDisposable(
                flowable
                        .async()
                        .doAfterNext {
                            // Runs after each emitted page, so the spinner stops on success as
                            // well as on error.
                            onRefreshComplete()
                        }
                        .doOnError {
                            onRefreshComplete()
                        }
                        .showCommonPage(commonPager!!, { it.listData.list?.isEmpty() ?: false })
                        .map { it.listData }
                        .netSubscribe({ result ->
                            // Publish the total item count of the current channel
                            result.pagination?.let {
                                // Any channel other than exactly "CHANNEL_LIVE" is reported as the
                                // preview count.
                                if (getChannel() == "CHANNEL_LIVE") {
                                    Apollo.emit("SHOP_ACTIVITY_LIVE_COUNT_CHANGE", it.totalOrZero)
                                } else {
                                    Apollo.emit("SHOP_ACTIVITY_PREVIEW_COUNT_CHANGE", it.totalOrZero)
                                }
                            }
                        }, {
                            // Shows the error layout with the error's text.
                            commonPager?.showErrorLayout(errorContent = throwableToString(it))
                        })
        )
    }

    fun scrollToTop() {
        // The safe call makes this do nothing while the view is absent.
        recycler_view?.scrollToPosition(0)
    }

    class Decoration : LinearItemDecoration() {
        override fun getDefaultRect(rect: Rect?, isFirst: Boolean, isLast: Boolean): Rect {
            val rect = super.getDefaultRect(rect, isFirst, isLast)
            if (isFirst) {
                // Only the first item gets an extra 5dp top inset, and every other item keeps the
                // default rect.
                rect.top = 5.dpToPx()
            }
            return rect
        }
    }

}
