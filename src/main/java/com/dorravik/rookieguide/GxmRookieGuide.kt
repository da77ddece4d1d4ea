/*
 * Shows step-by-step guide dialogs over anchor views, grouped into named sequences. Callers
 * register each sequence's ordered steps against a lifecycle, then inject anchor views under step
 * keys. Each injection, or a watched scroll container coming to rest, pushes the sequence name
 * into a subject that triggers a check on the main thread. The check picks one on-screen view per
 * key, sorts the picks into registration order and opens a GuideDialog, which reports back to the
 * check provider. `init` must run first: before it the provider is null, so `injectView` returns
 * early and no subscription exists to run checks.
 */
package com.dorravik.rookieguide

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.rookieguide.model.KeyViewModel
import com.dorravik.rookieguide.provider.ICheckProvider
import com.dorravik.rookieguide.provider.impl.DefaultCheckProvider
import com.dorravik.rookieguide.util.DisplayUtils
import com.dorravik.rookieguide.util.checkActivityIsAlive
import com.dorravik.rookieguide.view.GuideDialog
import com.dorravik.rookieguide.wrapper.IScrollableView
import com.dorravik.rookieguide.wrapper.OnScrollListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object GxmRookieGuide {

    /**
     * Registered step lists per sequence name; `registerGuideSequence` fills it and
     * `destroySequence` clears it.
     */
    private val mGuideConfigData = HashMap<String, List<GuideStepParams>>()
    /**
     * Per sequence, the anchor views injected under each key; a key can collect several candidate
     * views.
     */
    private val mGuideObserverView = HashMap<String, KeyViewModel>()

    /**
     * Scroll listeners attached for each sequence, keyed by the scrollable container, so they can
     * be dropped with the sequence.
     */
    private val mViewScrollListeners = HashMap<String, HashMap<IScrollableView, OnScrollListener>>()
    private val mPublishSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Decides which keys still need a guide and receives the results from the dialog; stays null
     * until `init`.
     */
    private var CHECK_PROVIDER: ICheckProvider? = null

    /**
     * 初始化
     */
    fun init(context: Context, checkProvider: ICheckProvider? = DefaultCheckProvider(context, false)) {
        // The default argument builds a DefaultCheckProvider, but callers can pass null, which
        // makes every later provider check fail.
        CHECK_PROVIDER = checkProvider
        // Each sequence name emitted in a 300 ms window is checked once at the window's end, and the
        // check runs on the main thread, so a burst of injections and scroll stops produces one
        // check per sequence.
        mPublishSubject
                .buffer(300, TimeUnit.MILLISECONDS)
                .flatMapIterable { it.distinct() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { doSequenceCheck(it) }
    }

    /**
     * 注入需要判断显示的view
     *
     * @param isShowInterceptor 拦截器，参数为自己本身，有需要的话自行添加拦截器，直接返回isShown的时候不需要
     * 判断isShown也是能成功显示的，判断isShown只是为了避免view高度被手动修改为0，如果自行添加拦截器，请确保
     * 当view应该显示出来的时候，拦截器的返回值闭包可以返回true
     */
    fun injectView(anchorView: View,
                   sequenceName: String,
                   key: String,
                   isShowInterceptor: ((View) -> Boolean)? = null) {
        // Keys the provider rejects, or any key while the provider is null, are never stored, so
        // they never hold a sequence back.
        if (CHECK_PROVIDER?.shouldCheck(key) != true) {
            return
        }
        val keyViewModel: KeyViewModel
        if (mGuideObserverView.containsKey(sequenceName)) {
            keyViewModel = mGuideObserverView[sequenceName]!!
        } else {
            keyViewModel = KeyViewModel()
            mGuideObserverView[sequenceName] = keyViewModel
        }
        val observerViews: MutableList<View>
        if (keyViewModel.dataMap.containsKey(key)) {
            observerViews = keyViewModel.dataMap[key]!!
        } else {
            observerViews = ArrayList()
            keyViewModel.dataMap[key] = observerViews
        }
        // Repeated injections append, so one key can hold several views and the check uses the
        // first suitable one.
        observerViews.add(anchorView)
        if (isShowInterceptor != null) {
            // The interceptor only attaches if the sequence was registered before this injection;
            // otherwise it is dropped.
            addShowInterceptInStepParams(sequenceName, key, isShowInterceptor)
        }
        val parentScrollableView = getParentScrollableView(anchorView)
        if (null != parentScrollableView) {
            //如果有滚动view，先判断当前是否在滚动中
            if (parentScrollableView.isIdle()) {
                mPublishSubject.onNext(sequenceName)
            } else {
                // While the container is scrolling, no check is queued now; its listener queues
                // one when scrolling reaches state 0.
                addScrollableViewListener(parentScrollableView, sequenceName)
            }
        } else {
            mPublishSubject.onNext(sequenceName)
        }

    }

    private fun addShowInterceptInStepParams(sequenceName: String, key: String, isShowInterceptor: (View) -> Boolean) {
        val guideStepParamsList = mGuideConfigData[sequenceName] ?: return
        val stepParams = guideStepParamsList.firstOrNull { it.key == key }
        stepParams?.isShowInterceptor = isShowInterceptor
    }

    /**
     * 注册引导规则参数，并增加自动销毁任务
     */
    fun registerGuideSequence(lifecycleOwner: LifecycleOwner, sequenceName: String, vararg guideStepList: GuideStepParams) {
        // Registering the same name again replaces the step list and adds another lifecycle
        // observer.
        mGuideConfigData[sequenceName] = guideStepList.asList()
        lifecycleOwner.lifecycle.addObserver(LifeObserver(sequenceName))
    }

    private fun doSequenceCheck(sequenceName: String) {
        //开始逻辑
        val keyViewModel = mGuideObserverView[sequenceName]
        // The check waits until every key of the sequence has at least one injected view; any
        // empty list aborts it.
        val nullValueMap = keyViewModel?.dataMap?.filterValues { it.isEmpty() }
        if (nullValueMap?.isNotEmpty() == true) {
            return
        }
        val matchedKeyViewList = ArrayList<Pair<View, GuideStepParams?>>()
        keyViewModel?.dataMap?.keys?.forEach { key ->
            if (CHECK_PROVIDER?.shouldCheck(key) == true) {
                val keyViews = keyViewModel.dataMap[key]
                var stepParams: GuideStepParams? = null
                val matchedView: View? = keyViews?.firstOrNull { match ->
                    stepParams = getStepParamsByKey(sequenceName, key)
                    judgeViewGuideInBound(match, stepParams)
                }
                if (null != matchedView) {
                    val parentScrollableView = getParentScrollableView(matchedView)
                    if (null != parentScrollableView) {
                        if (!parentScrollableView.isIdle()) {
                            // This return leaves doSequenceCheck entirely, not just this key, so
                            // no dialog opens while any matched view's container is scrolling.
                            return
                        }
                    }
                    matchedKeyViewList.add(matchedView to stepParams)
                } else {
                    //没有找到合适的View，但是收到新的事件，判断是因为某个没有on布局区域的view捕获了事件，那么，这时为这个布局区域下面所有的scrollableView添加监听器
                    keyViews?.forEach { unFitView ->
                        val parentScrollableView = getParentScrollableView(unFitView)
                        parentScrollableView?.let {
                            addScrollableViewListener(it, sequenceName)
                        }
                    }
                }
            }
        }
        if (matchedKeyViewList.isEmpty()) {
            return
        }
        // 按配置的顺序排序
        val guideStepParamsList = mGuideConfigData[sequenceName] ?: return
        val sortedKeyViewList = ArrayList<Pair<View, GuideStepParams?>>()
        guideStepParamsList.forEach {
            // Matching uses equality of the step params, so the dialog shows steps in registration
            // order and leaves out unmatched steps.
            val stepTarget = matchedKeyViewList.firstOrNull { pair -> pair.second == it }
            if (stepTarget != null) sortedKeyViewList.add(stepTarget)
        }
        if (sortedKeyViewList.isEmpty()) {
            return
        }
        // The dialog uses the context of the first sorted view, and only opens if
        // checkActivityIsAlive passes on that context.
        val context = sortedKeyViewList[0].first.context
        if (context.checkActivityIsAlive()) {
            val dialog = GuideDialog(context) {
                // Whatever the dialog passes back is handed to the provider's performCheck with
                // true.
                CHECK_PROVIDER?.performCheck(it, true)
            }
            dialog.setData(sortedKeyViewList)
            dialog.show()
        }
    }

    private fun addScrollableViewListener(parentScrollableView: IScrollableView, sequenceName: String) {
        val scrollListener = ScrollableViewListener(sequenceName)
        // The same listener object goes both onto the container and into the per-sequence map.
        parentScrollableView.setOnScrollListener(scrollListener)
        if (!mViewScrollListeners.containsKey(sequenceName)) {
            mViewScrollListeners[sequenceName] = HashMap()
        }
        val scrollListeners = mViewScrollListeners[sequenceName]!!
        scrollListeners[parentScrollableView] = scrollListener
    }

    /**
     * 判断view是否在屏幕内，并且判断是否显示
     */
    private fun judgeViewGuideInBound(v: View, guideStep: GuideStepParams?): Boolean {
        if (guideStep == null) {
            return false
        }
        // Steps allowing out-of-bounds skip both the visibility test and the screen-band test.
        if (guideStep.allowOutOfBounds) {
            return true
        }
        if (guideStep.isShowInterceptor?.invoke(v) ?: v.isShown) {
            //判断一下v是否显示，如果真的不显示，则返回false，之后重新走事件通知流程，寻找其他可用View
        } else {
            return false
        }
        val screenHeight = DisplayUtils.getScreenHeight(v.context)
        val screenLocation = intArrayOf(0, 0)
        v.getLocationInWindow(screenLocation)
        val size = guideStep.getImageSize(v.context)
        // The view's top, shifted by translationY converted from dp, must lie in a band of the
        // screen. Example: screen 2000 px, band 0.1 to 0.9, top 300 plus 20 px shift gives 320,
        // which is above 200; adding an image height of 400 gives 720, below 1800, so the view
        // passes.
        return (screenLocation[1] + DisplayUtils.dpToPx(v.context, guideStep.translationY)
                > screenHeight * guideStep.protectHighMinY
                && screenLocation[1] + DisplayUtils.dpToPx(v.context, guideStep.translationY)
                + size[1] < screenHeight * guideStep.protectHighMaxY)
    }

    private fun getStepParamsByKey(sequenceName: String, key: String): GuideStepParams? {
        val guideStepParamsList = mGuideConfigData[sequenceName] ?: return null
        return guideStepParamsList.firstOrNull { it.key == key }
    }

    private fun getParentScrollableView(target: View): IScrollableView? {
        return IScrollableView.getParentScrollableView(target)
    }

    /**
     * Drops all state for the sequence; views injected afterwards start a fresh entry, which no
     * registered steps back.
     */
    private fun destroySequence(sequenceName: String) {
        mGuideObserverView.remove(sequenceName)
        mGuideConfigData.remove(sequenceName)
        mViewScrollListeners.remove(sequenceName)
    }

    /**
     * view滚动监听器
     */
    class ScrollableViewListener(private val sequenceName: String) : OnScrollListener {
        override fun onScrollStateChanged(scrollableView: IScrollableView, newState: Int) {
            // Only state 0 queues a check; other scroll states are ignored.
            if (newState == 0) {
                mPublishSubject.onNext(sequenceName)
            }
        }
    }

    class LifeObserver(private val sequenceName: String) : LifecycleObserver {
        /**
         * Ties cleanup to ON_DESTROY of the owner passed to registerGuideSequence.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            destroySequence(sequenceName)
        }
    }
}
