package com.dorravik.jyf.app.module.guide

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_guide.*
import unnamed.toColor
import unnamed.toResourceString

/**
 * 首次打开应用的引导页：左右滑动的几页介绍，最后一页进入应用（已登录去首页，未登录去登录）
 */
class GuideActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_guide

    override fun getPageTitle(): String = R.string.guide.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        val pages = resources.getStringArray(R.array.guide_pages)
        vp_guide.adapter = GuidePagerAdapter(pages)
        vp_guide.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The enter button shows only on the last page.
                btn_enter.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        // onPageSelected is not called for the first page shown, so a single-page guide shows the
        // button here; with no pages it never shows.
        btn_enter.visibility = if (pages.size == 1) View.VISIBLE else View.GONE
        btn_enter.setOnClickListener { enter() }
    }

    private fun enter() {
        // Saved before leaving, so the guide is not opened again.
        SharedPreHelper.instance.setBooleanValue(KEY_GUIDE_SHOWN, true)
        // A blank token means nobody is logged in.
        if (LoginManager.getToken().isBlank()) {
            Router.openWechatLogin(this)
        } else {
            Router.openHome(this)
        }
        // Finished so that back does not return to the guide.
        ActivityUtils.finishActivity(this)
    }

    private class GuidePagerAdapter(private val pages: Array<String>) : PagerAdapter() {
        override fun getCount(): Int = pages.size

        /**
         * The page view itself serves as the key that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = TextView(container.context).apply {
                text = pages[position]
                gravity = Gravity.CENTER
                textSize = 22f
                setTextColor(R.color.white.toColor())
                setBackgroundResource(R.drawable.bg_guide_page)
            }
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /**
         * 看过引导页后记下，启动页据此不再打开引导页
         */
        const val KEY_GUIDE_SHOWN = "guide_shown"
    }
}
