/*
 * Wraps an existing content view in the inflated common layout, so one slot can switch between
 * data, empty, error and loading states. The constructor inflates the layout against the content
 * view's current parent, and injectCommonView then swaps the wrapper into that parent at the same
 * index. While doing so it moves the content inside, trims the refresh and scroll containers, and
 * replaces the empty and error placeholders with views from the handlers. After injection, the
 * show* methods ask mutualGroup to display one of the four frames.
 */
package com.dorravik.foundation.component.commonpager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorravik.foundation.R
import com.dorravik.foundation.coreui.widget.ObservableScrollView
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.ui.MutualViewGroup
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import unnamed.toResourceString

/**
 * 管理commonpager的展示
 * */
class CommonPager constructor(
        private val originContentView: View,
        private val layoutId: Int) : ICommonPager {

    private var toolbarView: View? = null

    /**
     * 原始ViewGroup
     */
    private fun originParent(): ViewGroup {
        // The content view must already be attached to a ViewGroup, or this cast fails.
        return originContentView.parent as ViewGroup
    }

    /**
     * 层次管理
     * */
    /**
     * 判断内容是否有设置刷新框架
     * **/
    private var needRefresh = false
    /**
     * 判断内容是否支持滚动
     * */
    private var needScrollInternal = false

    /**
     * 视图管理
     * */
    private var mutualGroup: MutualViewGroup

    private var errorHandler: IErrorHandler
    private var emptyHandler: IEmptyHandler

    private val commonViewGroup: ViewGroup

    init {
        // Inflating with the real parent but attachToRoot false lets the layout build its params
        // for that parent type without adding it yet.
        commonViewGroup = LayoutInflater.from(originContentView.context).inflate(layoutId, originParent(), false) as ViewGroup
        mutualGroup = MutualViewGroup.builder.build(arrayOf(commonViewGroup.findViewById(R.id.fl_common_empty), commonViewGroup.findViewById(R.id.fl_common_error), commonViewGroup.findViewById(R.id.fl_common_loading), commonViewGroup.findViewById(R.id.fl_common_data)))
        errorHandler = CommonPagerManager.createErrorHandler()
        emptyHandler = CommonPagerManager.createEmptyHandler()
    }

    /**
     * Calls to errorHandler must come before this, since only the handler present here creates the
     * error view.
     */
    fun injectCommonView(): CommonPager {
        // Captured before removal so the wrapper takes over the original size and position rules
        // in the parent.
        val originLayoutParams = originContentView.layoutParams
        L.d("origin layout params:" + originLayoutParams)
        val index = findIndexInParent(originParent(), originContentView)
        val parent = originParent()
        parent.removeViewAt(index)


        val clp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // The content is placed before initRefreshAndScroll, which relies on fl_common_content
        // holding it when containers are reshuffled.
        commonViewGroup.findViewById<FrameLayout>(R.id.fl_common_content).addView(originContentView, clp)

        initRefreshAndScroll()

        initToolbar()

        initEmptyLayout()

        initErrorLayout()

        parent.addView(commonViewGroup, index, originLayoutParams)

        // Rebuilt because initEmptyLayout and initErrorLayout replaced the placeholder frames, so
        // the group from init still pointed at detached views.
        mutualGroup = MutualViewGroup.builder.build(arrayOf(commonViewGroup.findViewById(R.id.fl_common_empty), commonViewGroup.findViewById(R.id.fl_common_error), commonViewGroup.findViewById(R.id.fl_common_loading), commonViewGroup.findViewById(R.id.fl_common_data)))
        mutualGroup.show(commonViewGroup.findViewById(R.id.fl_common_data))

        return this
    }

    private fun initErrorLayout() {
        // Swaps the placeholder for the handler's view at the same index and reuses the id, so
        // later findViewById lookups reach the new view.
        val errorViewRes = commonViewGroup.findViewById<View>(R.id.fl_common_error)
        val errorParent = commonViewGroup.findViewById<View>(R.id.fl_common_error).parent as ViewGroup
        val parent = errorViewRes.parent as ViewGroup
        val index = findIndexInParent(parent, errorViewRes)
        parent.removeViewAt(index)
        val errorView = errorHandler.createView(errorParent)
        errorView.id = R.id.fl_common_error
        errorParent.addView(errorView, index)
    }

    private fun initEmptyLayout() {
        val errorViewRes = commonViewGroup.findViewById<View>(R.id.fl_common_empty)
        val parent = commonViewGroup.findViewById<View>(R.id.fl_common_empty).parent as ViewGroup
        val index = findIndexInParent(parent, errorViewRes)
        parent.removeViewAt(index)
        val emptyView = emptyHandler.createEmptyViewGroup(parent)
        emptyView.id = R.id.fl_common_empty
        parent.addView(emptyView, index)
    }

    private fun initToolbar() {
        // With no toolbar, the bar is hidden and the data frame gets plain MATCH_PARENT params,
        // dropping any offset it had from the layout.
        if (toolbarView == null) {
            commonViewGroup.findViewById<FrameLayout>(R.id.fl_toolbar).visibility = View.GONE
            val contentPara = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            commonViewGroup.findViewById<FrameLayout>(R.id.fl_common_data).layoutParams = contentPara
        } else {
            commonViewGroup.findViewById<FrameLayout>(R.id.fl_toolbar).addView(toolbarView)
        }
    }

    /**
     * 当页面有error时，允许重试，因此提供此方式
     */
    fun retryListener(retry: () -> Unit): CommonPager {
        // Registers on the handler current at call time, so this belongs after any errorHandler
        // replacement.
        errorHandler.setRetryListener { retry() }
        return this
    }

    /**
     * 若默认的errorLayout不能满足项目需求，可以替换为自定义的ErrorView
     */
    fun errorHandler(errorHandler: IErrorHandler): CommonPager {
        this.errorHandler = errorHandler
        return this
    }

    /**
     *
     * 初始化刷新框架
     */
    private fun initRefreshAndScroll() {
        // The layout nests data > refresh > scroll > content. With both flags false, the refresh
        // layout is dropped, the scroll view is dropped, and content sits directly in the data
        // frame. With scroll but no refresh, it becomes data > refresh > content.
        val srlRefresh = commonViewGroup.findViewById<FixBugSwipeRefreshLayout>(R.id.srl_common_refresh)
        val scrollView = commonViewGroup.findViewById<ObservableScrollView>(R.id.sv_common_scroll)
        val fl_common_data = commonViewGroup.findViewById<FrameLayout>(R.id.fl_common_data)
        val contentView = commonViewGroup.findViewById<FrameLayout>(R.id.fl_common_content)
        if (!needScrollInternal) {
            fl_common_data.removeView(srlRefresh)
            srlRefresh.removeView(scrollView)
            fl_common_data.addView(scrollView)
        }
        if (!needRefresh) {
            scrollView.removeView(contentView)
            if (!needScrollInternal) {
                fl_common_data.removeView(scrollView)
                fl_common_data.addView(contentView)
            } else {
                srlRefresh.removeView(scrollView)
                srlRefresh.addView(contentView)
            }
        }
    }

    fun commonViewGroup(): ViewGroup {
        return commonViewGroup
    }


    private fun findIndexInParent(parent: ViewGroup, origin: View): Int {
        // Falls back to the last child index when origin is not found. For example, with three
        // children and origin second, the result is 1.
        var index = parent.childCount - 1
        val size = parent.childCount
        for (i in 0 until size) {
            if (parent.getChildAt(i) === origin) {
                index = i
            }
        }
        return index
    }

    override fun showDataLayout() {
        mutualGroup.show(commonViewGroup.findViewById(R.id.fl_common_data))
    }

    override fun showErrorLayout(errorIconResId: Int, errorContent: String?, retryContent: String?, keepHeaderCount: Int) {
        // -1 keeps the handler's default icon.
        if (errorIconResId != -1) {//默认图片
            errorHandler.setErrorIconRes(errorIconResId)
        }
        showErrorLayout(errorContent, retryContent)
    }

    /**
     * 用于指定content
     */
    fun showErrorLayout(errorContent: String?, retryContent: String?) {
        errorHandler.setErrorContent(errorContent, retryContent)
        mutualGroup.show(commonViewGroup.findViewById(R.id.fl_common_error))
    }

    
    fun showEmptyLayout(emptyTextResId: Int, emptyText: String?) {
        var emptyText: String? = emptyText
        // A resource id other than -1 wins over emptyText. For example, (R.string.x, "abc") shows
        // the resource text, and (-1, null) keeps the handler's current text.
        if (emptyTextResId != -1) {
            emptyText = emptyTextResId.toResourceString()
        }
        if (emptyText != null)
            emptyHandler.emptyText(emptyText)
        mutualGroup.show(commonViewGroup.findViewById(R.id.fl_common_empty))
    }

    override fun showEmptyLayout(emptyIconResId: Int, emptyTextResId: Int, emptyText: String?, keepHeaderCount: Int) {
        if (emptyIconResId != -1) {//默认图片
            emptyHandler.emptyIcon(emptyIconResId)
        }
        showEmptyLayout(emptyTextResId, emptyText)
    }

    override fun showLoadingLayout(otherVisibility: Int) {
        // The visibility applied to the non-selected frames is passed through to MutualViewGroup.
        mutualGroup.show(commonViewGroup.findViewById(R.id.fl_common_loading), otherVisibility = otherVisibility)
    }
}
