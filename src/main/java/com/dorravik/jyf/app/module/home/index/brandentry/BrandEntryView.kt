/*
 * Shows a slide-in brand list panel over a gray backdrop, with a two-tab pager of live and warm-up
 * brand list fragments. Call doInit first: until it builds the adapter, the setters that forward
 * to fragments reach no fragment. doOpen fades the backdrop in, slides the panel in from the right
 * and schedules a data refresh. Closing by the backdrop, the close icon or the back key runs the
 * reverse animation, then hides the view and calls the close callback. Both animations switch the
 * status bar light mode unless the light-mode callback reports it is already on.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import unnamed.getCurrentColor
import unnamed.orEmpty
import com.dorravik.jyf.R
import com.dorravik.jyf.app.ui.BrandEntryTabLayout
import com.dorravik.jyf.app.utils.StatController
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder

class BrandEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Resolved once when the companion object is initialised and shared by every instance.
         */
        val DEFAULT_BG_COLOR = ResourceUtil.getColor(R.color.sjj_gray_13)
        val PAGE_NAME: String = ResourceUtil.getString(R.string.brand_list)

    }

    /**
     * Calls ConstraintLayout's setVisibility directly and is used by both animations.
     */
    private fun invokeSuperVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * True from the start of a close animation until it ends or is cancelled, so handleBackPress
     * ignores back presses during a close.
     */
    private var isCloseAnimating = false
    /**
     * Bound on attach and unbound on detach, so it is only valid between the two.
     */
    private lateinit var apolloBinder: ApolloBinder
    private var closeCallBack: (() -> Unit)? = null
    private var initActivityId: String? = null
    private var selectStatus = false
    /**
     * Stays null until initViewPager succeeds.
     */
    private var pagerAdapter: BrandEntryPagerAdapter? = null
    /**
     * Defaults to false, so both animations change the status bar mode unless a callback says
     * otherwise.
     */
    private var currentLightModeState: () -> Boolean = { false }
    /**
     * Reported as the source parameter of the brand_list_show event.
     */
    private var source: String = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundColor(DEFAULT_BG_COLOR)
        // A tap on the backdrop outside the panel closes the view.
        setOnClickListener {
            doClose()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            doClose()
        }
        // Consume clicks on the panel so they don't reach the closing background listener
        findViewById<RelativeLayout>(R.id.layout_display).setOnClickListener { }

        // Top padding becomes the status bar height so the panel content starts below it; the
        // other paddings are kept.
        findViewById<RelativeLayout>(R.id.layout_display).setPadding(findViewById<RelativeLayout>(R.id.layout_display).paddingLeft,
                DisplayUtil.getStatusBarHeight(context),
                findViewById<RelativeLayout>(R.id.layout_display).paddingRight,
                findViewById<RelativeLayout>(R.id.layout_display).paddingBottom)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        apolloBinder = Apollo.bind(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        apolloBinder.unbind()
    }

    fun doInit(fragmentManager: FragmentManager) {
        initViewPager(fragmentManager)
    }

    private fun initViewPager(fm: FragmentManager) {
        // Without a FragmentActivity context no adapter is created, so pagerAdapter stays null and
        // every fragment-forwarding call does nothing.
        if (context !is FragmentActivity) return
        val fragments = ArrayList<BrandEntryListFragment>()
        val nowList = BrandEntryListFragment()
        val preView = BrandEntryListFragment()
        // Tab order matters: updateShowStatistic treats index 0 as live, and noNeedShowPreView
        // removes index 1 as the preview tab.
        nowList.setRequestStatus("LIVE")
        preView.setRequestStatus("WARM_UP")
        preView.setIsSortAscending(true)
        fragments.add(nowList)
        fragments.add(preView)

        val titles = ArrayList<String>()
        titles.add(ResourceUtil.getString(R.string.live))
        titles.add(ResourceUtil.getString(R.string.preview))
        pagerAdapter = BrandEntryPagerAdapter(fm, fragments, titles)
        findViewById<ViewPager>(R.id.viewpager_entry_list).adapter = pagerAdapter
        // Switching tabs logs a show event for the newly selected tab.
        findViewById<BrandEntryTabLayout>(R.id.tab_layout).init(findViewById<ViewPager>(R.id.viewpager_entry_list)) {
            updateShowStatistic()
        }
    }

    private fun showOpenAnim() {
        // Reapplies the current visibility, which doOpen has just set to VISIBLE.
        invokeSuperVisibility(visibility)

        val anim = ObjectAnimator.ofFloat(0f, 1f)
        setBackgroundColor(0x00000000)
        // An unmeasured panel reports width 0, so a fixed fraction of the screen width is used to
        // start it off screen, e.g. 1080 px gives about 806 px.
        var width = findViewById<RelativeLayout>(R.id.layout_display).measuredWidth.toFloat()
        if (width == 0f) {
            width = DisplayUtil.getScreenWidth(context) * 0.7467f
        }
        findViewById<RelativeLayout>(R.id.layout_display).translationX = width

        var prePercent = 0f
        anim.addUpdateListener {
            setBackgroundColor(it.animatedFraction.getCurrentColor(0x00000000, DEFAULT_BG_COLOR))
            // Moves the panel from its full width to 0 as the fraction goes from 0 to 1.
            findViewById<RelativeLayout>(R.id.layout_display).translationX = findViewById<RelativeLayout>(R.id.layout_display).width * (1 - it.animatedFraction)
            // prePercent holds the previous frame's fraction, so this fires once, on the first
            // frame above 0.2; for example, frames 0.15 then 0.25 trigger it, and later frames do
            // not.
            if (prePercent < 0.2f && it.animatedFraction > 0.2f) {
                if (!currentLightModeState()) {
                    SystemUiHelper.setStatusBarLightMode(ActivityUtils.getActivity(context), true)
                }
            }
            prePercent = it.animatedFraction
        }

        anim.interpolator = DecelerateInterpolator()
        anim.duration = 250
        anim.start()

    }

    private fun showCloseAnim() {
        // Set before the animator starts so a back press during the close is not handled twice.
        isCloseAnimating = true
        val anim = ObjectAnimator.ofFloat(0f, 1f)
        var prePercent = 0f

        anim.addUpdateListener {
            setBackgroundColor(it.animatedFraction.getCurrentColor(DEFAULT_BG_COLOR, 0x00000000))
            findViewById<RelativeLayout>(R.id.layout_display).translationX = findViewById<RelativeLayout>(R.id.layout_display).width * it.animatedFraction

            // The status bar mode is restored once, on the first frame past 0.8.
            if (prePercent < 0.8f && it.animatedFraction > 0.8f) {
                if (!currentLightModeState()) {
                    SystemUiHelper.setStatusBarLightMode(ActivityUtils.getActivity(context), false)
                }
            }
            prePercent = it.animatedFraction
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // End and cancel share the same cleanup, so the view is hidden and the callback runs
            // even if the animation is cancelled.
            override fun onAnimationEnd(animation: Animator?) {
                isCloseAnimating = false
                invokeSuperVisibility(View.GONE)
                closeCallBack?.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
                isCloseAnimating = false
                invokeSuperVisibility(View.GONE)
                closeCallBack?.invoke()
            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        anim.interpolator = AccelerateInterpolator()
        anim.duration = 250
        anim.start()
    }

    /**
     * The refresh is delayed by the same 250 ms as the open animation.
     */
    fun doOpen() {
        visibility = View.VISIBLE
        showOpenAnim()
        refreshData(false)
        updateShowStatistic()
    }

    /**
     * Each call starts a new close animation; only handleBackPress checks isCloseAnimating.
     */
    fun doClose() {
        showCloseAnim()
    }

    fun setCloseCallBack(closeCallBack: () -> Unit) {
        this.closeCallBack = closeCallBack
    }

    /**
     * Returns true when the back press was used to close the panel.
     */
    fun handleBackPress(): Boolean {
        if (this.visibility == View.VISIBLE && !isCloseAnimating) {
            doClose()
            return true
        }
        return false
    }

    /**
     * This and the setters below reach only fragments that already exist in the adapter.
     */
    fun setNeedOpenNewPage(needOpen: Boolean) {
        pagerAdapter?.fragments?.forEach {
            it.setNeedOpenNewPage(needOpen)
        }
    }

    fun setInitActivityId(activityId: String?) {
        this.initActivityId = activityId
        pagerAdapter?.fragments?.forEach {
            it.setInitActivity(activityId)
        }
    }

    fun showSelectStatus(show: Boolean) {
        selectStatus = show
        pagerAdapter?.fragments?.forEach {
            it.showSelectStatus(show)
        }
    }

    /**
     * Refreshes at once, unlike the delayed refresh in doOpen.
     */
    fun brandEntryTimeOut() {
        refreshData(true)
    }

    fun setSource(source: String) {
        pagerAdapter?.fragments?.forEach {
            it.setSource(source)
        }
        // The source is stored even when there is no adapter, so later statistics still include
        // it.
        this.source = source
    }

    private fun updateShowStatistic() {
        StatController.onEventWithParams("brand_list_show", mapOf(
                "source" to this.source,
                "tab" to if (findViewById<ViewPager>(R.id.viewpager_entry_list).currentItem == 0) {
                    ResourceUtil.getString(R.string.live)
                } else {
                    ResourceUtil.getString(R.string.preview)
                }
        ))
    }

    /**
     * With good true every list refreshes at once; with false the refresh waits 250 ms, until the
     * open animation has finished.
     */
    private fun refreshData(good: Boolean) {
        if (good) {
            pagerAdapter?.fragments?.forEach {
                it.triggerRefresh()
            }
        } else {
            postDelayed({
                pagerAdapter?.fragments?.forEach {
                    it.triggerRefresh()
                }
            }, 250)
        }
    }

    fun setLightModeCallBack(callback: () -> Boolean) {
        currentLightModeState = callback
    }

    fun noNeedShowPreView() {
        // Acts only while both tabs exist, so a second call changes nothing.
        if (pagerAdapter?.fragments?.size.orEmpty() == 2) {
            pagerAdapter?.fragments?.removeAt(1)
            // Makes the pager query getItemPosition again, which drops the removed fragment.
            pagerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The fragment list is mutable so a tab can be removed; titles are never shortened, but
     * getCount follows fragments, so only existing positions request titles.
     */
    inner class BrandEntryPagerAdapter(fm: FragmentManager, val fragments: MutableList<BrandEntryListFragment>, private val titles: List<String>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // A fragment no longer in the list returns POSITION_NONE, which tells ViewPager to
            // remove its page.
            val index = if (`object` is BrandEntryListFragment) fragments.indexOf(`object`) else -1
            return if (index >= 0) index else POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItemId(position: Int): Long {
            // FragmentPagerAdapter uses this ID to tag and reuse fragments, so the ID follows the
            // fragment object rather than its position.
            return fragments[position].hashCode().toLong()
        }
    }


}
