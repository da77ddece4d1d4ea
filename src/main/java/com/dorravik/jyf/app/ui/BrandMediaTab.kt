/*
 * Builds a horizontal row of pill-shaped text tabs from a ViewPager's adapter and keeps the
 * selected tab in step with the pager in both directions. setViewPager makes one TextView per
 * page, titled by getPageTitle, and registers a page-change listener. Tapping a tab selects it and
 * scrolls the pager. Selection lives only in each child's isSelected flag.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.utils.StatController
import unnamed.dpToOriginalPx
import unnamed.dpToPx

/**
 * 品牌素材库 tab
 */
class BrandMediaTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Kept so tab click listeners can move the pager; null until setViewPager runs.
     */
    private var mViewPager: ViewPager? = null

    /**
     * Background for tabs built next; read only in setViewPager, so setPreview must come before it
     * to take effect.
     */
    private var BTN_SELECTOR = R.drawable.btn_red_gradient_round_selector

    init {
        orientation = HORIZONTAL
    }

    private val mPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            // Skips a page index that has no matching tab child.
            if (this@BrandMediaTab.childCount > position) {
                setItemSelection(this@BrandMediaTab.getChildAt(position))
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }

    fun setViewPager(viewPager: ViewPager) {
        // Drops tabs from any earlier pager so child index stays equal to page index.
        removeAllViews()
        mViewPager = viewPager
        val adapter = viewPager.adapter
        // With no adapter the row stays empty and no listener is added.
        if (adapter != null) {
            val count = adapter.count
            viewPager.addOnPageChangeListener(mPageChangeListener)

            for (i in 0 until count) {
                val tabView = TextView(context)
                tabView.text = adapter.getPageTitle(i)
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
                tabView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.btn_tc2_white_selector
                    )
                )
                tabView.setBackgroundResource(BTN_SELECTOR)
                tabView.includeFontPadding = false
                tabView.gravity = Gravity.CENTER
                tabView.setPadding(0, 4.dpToPx(), 0, 4.dpToPx())
                val lp = LinearLayout.LayoutParams(57.dpToPx(), 24.dpToPx())
                // Each tab is 57x24 dp with 4.5 dp on each side, so neighbouring tabs sit 9 dp
                // apart.
                lp.leftMargin = 4.5f.dpToOriginalPx().toInt()
                lp.rightMargin = 4.5f.dpToOriginalPx().toInt()
                addView(tabView, lp)
                tabView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        setItemSelection(v)
                        mViewPager?.setCurrentItem(i, true)
                        // Only indexes 0 and 1 send an event; later tabs just select and scroll.
                        when(i) {
                            0->{
                                //授权的pager
                                StatController.onEvent("brand_product_auth_license_click")
                            }
                            1->{
                                StatController.onEvent("brand_product_all_images_click")
                            }
                        }
                    }
                })
                // Marks the first tab selected without changing the pager's current item.
                if (i == 0) {
                    setItemSelection(tabView)
                }
            }
        }
    }

    /**
     * Clears every child, then selects the given view; a null view leaves all tabs unselected.
     */
    private fun setItemSelection(view: View?) {
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            child.isSelected = false
        }
        view?.isSelected = true
    }

    fun setPreview( isPreview: Boolean) {
        BTN_SELECTOR = if (isPreview) { // 启用样式
            R.drawable.btn_ac2_round_selector
        } else { //非启用样式
            R.drawable.btn_red_gradient_round_selector
        }
    }
}
