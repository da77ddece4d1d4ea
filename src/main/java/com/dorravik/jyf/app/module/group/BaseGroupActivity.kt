/*
 * Base screen for group pages. It draws behind the status bar, fills the banner title and
 * description, and pairs a ViewPager with a TabLayout. initPage sets things up in order: immersive
 * sizing, banner text, pager, tabs, the back button and the header scroll listener. Subclasses
 * supply the initial classification id and tab, and authType decides whether the third tab gets a
 * custom view. Child pages report item counts through onLiveTotalItem and onPreviewTotalItem,
 * which write into the tab views that initTab creates.
 */
package com.dorravik.jyf.app.module.group

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.group.behavior.HeaderLayout
import com.dorravik.jyf.app.utils.StatController
import kotlin.math.abs
import unnamed.dpToPx

abstract class BaseGroupActivity : BaseAppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.a_group_layout
    }

    /**
     * Only "WAREHOUSE_AUTH" gives the third tab a custom view. Any other value styles tabs 0 and 1
     * only.
     */
    open val authType: String = "BRAND_AUTH"

    /**
     * The king kong entry the page comes from; the banner shows its title and description
     */
    abstract val kingKongName: String

    abstract fun getInitClassificationId(): String?

    abstract fun getInitTab(): String?

    private fun getInitTabIndex() = when (getInitTab()) {
        "live" -> 0
        "trailer" -> 1
        "delivery" -> 2
        else -> 0
    }

    override fun getPageTitle(): String = KingKongUtil.getKingKongNameByAuthType(authType)

    override fun initPage(savedInstanceState: Bundle?) {
        setImmersiveMode()
        KingKongUtil.findKingKongDistrict(kingKongName).let {
            findViewById<TextView>(R.id.tv_group_title).text = it.title
            findViewById<TextView>(R.id.tv_group_desc).text = it.description
        }
        initViewPager()
        initTab()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        offsetListener()
    }

    private fun offsetListener() {
        findViewById<HeaderLayout>(R.id.header_scroll).offsetChangeListener = {
            val alpha = 1f * abs(it) / 70.dpToPx()
            findViewById<ConstraintLayout>(R.id.title_layout).alpha = alpha
        }
    }

    private fun initViewPager() {
        // The adapter gets the same start index that the pager is then moved to, together with the
        // classification id and authType.
        findViewById<ViewPager>(R.id.activity_pager).adapter =
            GroupPagerAdapter(supportFragmentManager, getInitTabIndex(), getInitClassificationId(), authType)
        findViewById<ViewPager>(R.id.activity_pager).currentItem = getInitTabIndex()
    }

    private fun initTab() {
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after this call.
        findViewById<TabLayout>(R.id.category_tab_layout).setupWithViewPager(findViewById(R.id.activity_pager))
        findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(0)?.setCustomView(R.layout.group_tab_view)
        findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(1)?.setCustomView(R.layout.group_tab_view)
        if (authType == "WAREHOUSE_AUTH") {
            findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(2)?.setCustomView(R.layout.group_tab_view)
        }

        // Toggles each tab's bottom line. For the two listed subclasses it also logs a stat event
        // for each position. Other subclasses log nothing, and positions not listed are ignored.
        findViewById<TabLayout>(R.id.category_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.v_bottom_line)?.visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<View>(R.id.v_bottom_line)?.visibility =
                    View.VISIBLE
                when (this@BaseGroupActivity) {
                    is GroupWarehouseActivity -> {
                        when (tab?.position) {
                            0 -> StatController.onEvent("group_warehouse_live_activity")
                            1 -> StatController.onEvent("group_warehouse_preview_activity")
                            2 -> StatController.onEvent("group_warehouse_delivery_goods")
                        }
                    }
                    is GroupBrandActivity -> {
                        when (tab?.position) {
                            0 -> StatController.onEvent("group_brand_live_activity")
                            1 -> StatController.onEvent("group_brand_preview_activity")
                        }
                    }
                }
            }

        })
        // The listener is added after the pager has already picked its item, so the starting tab's
        // line is made visible here by hand.
        findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(getInitTabIndex())
            ?.customView?.findViewById<View>(
            R.id.v_bottom_line
        )?.visibility = View.VISIBLE
    }

    private fun setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView: View = window.decorView
            // Lets content draw under the status bar, so the title bar, banner and banner content
            // each grow by the status bar height below.
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            findViewById<ConstraintLayout>(R.id.title_layout).layoutParams?.let {
                // Adds the status bar height to the title bar's declared height; for example, 144
                // px plus a 72 px bar gives 216 px.
                it.height =
                    DisplayUtil.getStatusBarHeight(this) + (findViewById<ConstraintLayout>(R.id.title_layout).layoutParams?.height ?: 0)
            }
            // This is read after the height has grown, so the header's cut includes the status
            // bar. The older-version branch below uses the unchanged height.
            findViewById<HeaderLayout>(R.id.header_scroll).offsetCut = findViewById<ConstraintLayout>(R.id.title_layout).layoutParams?.height ?: 0
            // The top padding keeps the title bar's content below the status bar inside its taller
            // box.
            findViewById<ConstraintLayout>(R.id.title_layout).setPadding(
                0,
                DisplayUtil.getStatusBarHeight(this),
                0,
                0
            )
            findViewById<ConstraintLayout>(R.id.banner_layout).layoutParams?.let {
                it.height =
                    DisplayUtil.getStatusBarHeight(this) + (findViewById<ConstraintLayout>(R.id.banner_layout).layoutParams?.height ?: 0)
            }
            (findViewById<ConstraintLayout>(R.id.banner_content_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin =
                    DisplayUtil.getStatusBarHeight(this) + ((findViewById<ConstraintLayout>(R.id.banner_content_layout).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            }
        } else {
            findViewById<HeaderLayout>(R.id.header_scroll).offsetCut = findViewById<ConstraintLayout>(R.id.title_layout).layoutParams?.height ?: 0
        }
    }

    /**
     * Writes the count into the first tab's count_tv. It does nothing if that tab or its custom
     * view is missing, so it only takes effect after initTab.
     */
    fun onLiveTotalItem(count: Int) {
        findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(0)?.customView?.findViewById<TextView>(
            R.id.count_tv
        )?.text = count.toString()
    }

    /**
     * Same as onLiveTotalItem, but for the second tab.
     */
    fun onPreviewTotalItem(count: Int) {
        findViewById<TabLayout>(R.id.category_tab_layout).getTabAt(1)?.customView?.findViewById<TextView>(
            R.id.count_tv
        )?.text = count.toString()
    }
}
