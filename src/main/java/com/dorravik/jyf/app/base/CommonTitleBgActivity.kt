package com.dorravik.jyf.app.base

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.config.CenterEntryState
import com.dorravik.jyf.app.utils.CommonUtil
import com.dorravik.utils.fragment.FragmentFactory
import kotlinx.android.synthetic.main.a_common_title_bg.*

/**
 * Hosts, outside home, the pages that sit under home's title background (the cart, mine): Router
 * starts it with the page's number ("page_code"), FragmentFactory makes the page and the intent's
 * extras become its arguments. The status bar and the title bar show the title strip of home's
 * background (the config center's, else the bundled one); the page draws the rest of it below.
 */
class CommonTitleBgActivity : BaseAppActivity() {

    /**
     * The page's root, which the cart watches for the soft keyboard.
     */
    val rootView: View
        get() = layout_title_bg_root

    override fun getLayoutId(): Int = R.layout.a_common_title_bg

    override fun getPageTitle(): String =
        (supportFragmentManager.findFragmentById(R.id.fl_container) as? IPageTitleHandler)?.pageTitle ?: ""

    // Background and padding are set on every create, restored or not, because the views are
    // rebuilt; only making the page is skipped on restore.
    override fun initPage(savedInstanceState: Bundle?) {
        val background = CenterEntryState.bgBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.bg_top)
        iv_title_bg.setImageBitmap(CommonUtil.cropHomeBgTitle(background))
        // The page starts below the status bar, with its own title over the strip.
        fl_container.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0)
        // A restored activity gets its page back from the fragment manager.
        if (savedInstanceState != null) return
        // The same key as CommonActivity.PAGE_CODE. A missing code reads as 0, and when no page
        // matches, the activity closes.
        val page = FragmentFactory.createFragment(intent.getIntExtra("page_code", 0))
        if (page == null) {
            finish()
            return
        }
        page.arguments = intent.extras
        // commitNow attaches the page at once, so setTitle can read the page's title.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, page).commitNow()
        setTitle(pageTitle)
    }
}
