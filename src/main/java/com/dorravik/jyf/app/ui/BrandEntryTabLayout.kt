/*
 * Custom ViewGroup that lays out one tab per ViewPager page in a horizontal row and draws a
 * sliding underline indicator beneath them. init needs a pager with an adapter already set: it
 * builds tabs from the page titles and registers a page-change listener. Scroll events store the
 * page index and offset and request a redraw, and onDraw places the indicator between the current
 * and next tab centres. Page selection updates each tab's selected state and fires the callback.
 * init must run before the first measure pass, because onMeasure and onLayout read mPagerAdapter.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

class BrandEntryTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: PagerAdapter
    private var mChooseIndex = 0
    private var mOffset = 0f
    private var mTabChangeCallBack: (() -> Unit)? = null

    private val mItemViews = mutableListOf<BrandTabItem>()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mIndicatorRect = RectF()

    private val mPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // ViewPager reports the leftmost visible page here, so while swiping back the index is
            // the earlier page and the offset runs from 1 down to 0.
            mChooseIndex = position
            mOffset = positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            mItemViews.forEachIndexed { index, brandTabItem ->
                if (index == position) {
                    brandTabItem.setIsSelect(true)
                } else {
                    brandTabItem.setIsSelect(false)
                }
            }
            mTabChangeCallBack?.invoke()
        }
    }

    fun init(viewPager: ViewPager, tabChangeCallBack: () -> Unit) {
        // Returning here leaves mViewPager and mPagerAdapter uninitialised and builds no tabs.
        if (viewPager.adapter == null) {
            return
        }

        // ViewGroups skip onDraw by default, so without this the indicator would never be drawn.
        setWillNotDraw(false)
        // Indicator 画笔初始化
        mPaint.color = INDICATOR_COLOR

        mViewPager = viewPager
        mPagerAdapter = viewPager.adapter!!
        mTabChangeCallBack = tabChangeCallBack
        initTabs()
        // 初始化 ViewPager 监听器
        initPageListeners()
    }

    private fun initTabs() {
        // Clearing the old children and list lets a repeated init rebuild the tabs from the
        // current adapter.
        removeAllViews()
        mItemViews.clear()
        val inflater = LayoutInflater.from(context)
        for (index in 0 until mPagerAdapter.count) {
            val step = inflater.inflate(
                R.layout.l_brand_entry_item,
                this,
                false
            ) as BrandTabItem
            step.init(
                "${mPagerAdapter.getPageTitle(index)}",
                16f,
                DEFAULT_SELECT_COLOR, Color.BLACK
            )
            addView(step)
            mItemViews.add(step)
            // Each listener captures its own loop index, and the smooth scroll then drives
            // onPageScrolled and onPageSelected.
            step.setOnClickListener {
                mViewPager.setCurrentItem(index, true)
            }
        }

        // The first tab is marked selected when built; after that, selection changes only through
        // onPageSelected.
        mItemViews.firstOrNull()?.setIsSelect(true)
    }

    /**
     * 初始化 ViewPager 的 pageChangeListener
     */
    private fun initPageListeners() {
        mViewPager.addOnPageChangeListener(mPageChangeListener)
    }

    /**
     * The group's own size comes from super, and each tab is then measured with AT_MOST mode
     * against the parent's height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidthSpec =
            MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST)
        for (index in 0 until mPagerAdapter.count) {
            mItemViews[index].measure(parentWidthSpec, heightMeasureSpec)
        }
    }

    /**
     * Tabs are packed left to right from the top with no gaps, for example widths 80 and 100 give
     * spans 0–80 and 80–180. A row wider than the view runs past its right edge.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var itemX = 0
        for (index in 0 until mPagerAdapter.count) {
            mItemViews[index].layout(
                itemX,
                0,
                itemX + mItemViews[index].measuredWidth,
                0 + mItemViews[index].measuredHeight
            )
            itemX += mItemViews[index].measuredWidth
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No tabs exist before init or when the adapter has no pages.
        if (mItemViews.isEmpty()) {
            return
        }

        // Draw the indicator.
        //记录不是最后一个item时
        if (childCount - 1 > mChooseIndex) {
            // 取出当前的 View 和下一个 View
            val currentChild = mItemViews[mChooseIndex]
            val nextChild = mItemViews[mChooseIndex + 1]
            // 当前 item 的中心坐标
            val currentX = currentChild.left + currentChild.width / 2
            // 下一个 item 的中心坐标
            val nextX = nextChild.left + nextChild.width / 2
            // 需要滚动的距离
            val scrollDistance = (nextX - currentX) * mOffset
            // Example: the current centre is 40, the next centre is 130 and the offset is 0.5, so
            // scrollDistance is 45. A 60dp-wide bar is then centred at 85 and sits on the bottom
            // edge.
            mIndicatorRect.set(
                (currentX - INDICATOR_WIDTH / 2 + scrollDistance),
                measuredHeight - INDICATOR_HEIGHT,
                (currentX + INDICATOR_WIDTH / 2 + scrollDistance),
                measuredHeight.toFloat()
            )
            canvas.drawRect(mIndicatorRect, mPaint)
        } else {
            //是最后一个item时
            val currentChild = mItemViews[mChooseIndex]
            // 当前 item 的中心坐标
            val currentX = currentChild.left + currentChild.width / 2
            // The last tab has no next one to slide toward, so the bar stays centred under it and
            // the offset is ignored.
            mIndicatorRect.set(
                (currentX - INDICATOR_WIDTH / 2),
                measuredHeight - INDICATOR_HEIGHT,
                (currentX + INDICATOR_WIDTH / 2),
                measuredHeight.toFloat()
            )
            canvas.drawRect(mIndicatorRect, mPaint)
        }
    }

    /**
     * These values are resolved once, through the application context, when the companion is first
     * loaded. The indicator and the selected-tab colour both use R.color.mc1.
     */
    companion object {

        /**
         * 选中 tab 的默认颜色
         */
        val DEFAULT_SELECT_COLOR = ResourceUtil.getColor(R.color.mc1)

        /**
         * indicator 颜色
         */
        val INDICATOR_COLOR = ResourceUtil.getColor(R.color.mc1)

        /**
         * indicator 宽度
         */
        val INDICATOR_WIDTH = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 60f)

        /**
         * indicator 高度
         */
        val INDICATOR_HEIGHT = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 1.5f)
    }
}
