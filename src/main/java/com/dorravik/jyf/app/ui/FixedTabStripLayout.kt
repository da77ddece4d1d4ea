/*
 * Turns a TabLayout into tabs built from inflated layouts that each hold a title TextView
 * (tv_item_title) and a strip view (v_strip), and shows the strip, a selected title and bold text
 * only on the chosen tab. setViewPager links the pager and adds listeners that keep strip and font
 * in step with page and tab changes. Tabs come from setupWithViewPager, so setViewPager should run
 * before addCustomTab or getTabAt finds no tab. mCustomViews is the shared state, read by list
 * index as if it were the tab position.
 */
package com.dorravik.jyf.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorravik.jyf.R

/**
 * 自定义带固定底部线条的 [TabLayout]
 */
class FixedTabStripLayout : TabLayout {

    /**
     * Custom views in add order; setStripVisibility and updateTabCount index this list directly,
     * so an index at or past its size throws.
     */
    private val mCustomViews: MutableList<View> = ArrayList()
    private var mViewPager: ViewPager? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    /**
     * 添加自定义标签页
     * @param title 标题
     * @param customTabId 自定义标签页的布局Id
     * @param position 要添加的标签页位置
     */
    fun addCustomTab(title: String, customTabId: Int, position: Int) {
        // 获取布局并设置参数
        val view = getTabView(title, customTabId)

        // The view is stored even when getTabAt returns null, so list index matches tab position
        // only if calls use positions 0, 1, 2… in order.
        mCustomViews.add(view)
        // 添加自定义标签页
        val tab = getTabAt(position)
        tab?.customView = view
    }

    fun setViewPager(pager: ViewPager) {
        // 设置ViewPager
        setupWithViewPager(pager)
        mViewPager = pager
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // 切换选中效果
                mCustomViews.forEachIndexed { index, view ->
                    if (index == position) {
                        setStripVisibility(index, View.VISIBLE)
                    } else {
                        setStripVisibility(index, View.INVISIBLE)
                    }
                }
            }
        })

        // Tab selection drives the pager through currentItem, which fires onPageSelected for the
        // same position and so sets the same strip state again.
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: Tab) {
            }

            override fun onTabUnselected(tab: Tab) {
                // 设置底部分界线状态
                setStripVisibility(tab.position, View.INVISIBLE)
                // 设置字体
                getTabAt(tab.position)?.customView?.findViewById<TextView>(R.id.tv_item_title)?.typeface =
                    Typeface.DEFAULT
            }

            override fun onTabSelected(tab: Tab) {
                // 设置底部分界线状态
                setStripVisibility(tab.position, View.VISIBLE)
                // 切换选中页面
                mViewPager?.currentItem = tab.position
                // 设置字体
                getTabAt(tab.position)?.customView?.findViewById<TextView>(R.id.tv_item_title)?.typeface =
                    Typeface.DEFAULT_BOLD
            }
        })
    }

    /**
     * 更新指定tab的标题
     */
    fun updateTabCount(i: Int, title: String) {
        mCustomViews[i].findViewById<TextView>(R.id.tv_item_title).text = title
    }

    /**
     * 设置指定tab为选中状态
     */
    fun setTabSelected(i: Int) {
        // Changes only visuals, not the real selection or the pager, so other tabs keep whatever
        // strip they had.
        setStripVisibility(i, View.VISIBLE)
        // 设置字体
        getTabAt(i)?.customView?.findViewById<TextView>(R.id.tv_item_title)?.typeface = Typeface.DEFAULT_BOLD
    }

    /***
     * 给Tabs设置自定义布局
     */
    @SuppressLint("InflateParams")
    private fun getTabView(title: String, customTabId: Int): View {
        val customView = LayoutInflater.from(context).inflate(customTabId, null)
        // The inflated layout must contain tv_item_title, or setting its text fails.
        val titleTextView = customView.findViewById<TextView>(R.id.tv_item_title)
        titleTextView.text = title
        return customView
    }

    private fun setStripVisibility(i: Int, visibility: Int) {
        val view = mCustomViews[i]
        view.findViewById<View>(R.id.v_strip).visibility = visibility
        // INVISIBLE and GONE both leave the title unselected, so its selected state matches the
        // strip.
        if (visibility != VISIBLE) {
            view.findViewById<TextView>(R.id.tv_item_title).isSelected = false
        } else {
            view.findViewById<TextView>(R.id.tv_item_title).isSelected = true
        }
    }
}
