package com.dorravik.jyf.app.base

import android.os.Bundle
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.jyf.R
import com.dorravik.utils.fragment.FragmentFactory

/**
 * Hosts every page that is not an Activity: Router starts it with the page's number ("page_code"),
 * FragmentFactory makes the page, and the intent's extras become its arguments.
 */
class CommonActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_common

    override fun getPageTitle(): String =
        (supportFragmentManager.findFragmentById(R.id.fl_container) as? IPageTitleHandler)?.pageTitle ?: ""

    override fun initPage(savedInstanceState: Bundle?) {
        // A restored activity gets its page back from the fragment manager.
        if (savedInstanceState != null) return
        // A missing page code reads as 0. When FragmentFactory makes no page for the number, the
        // empty host is closed.
        val page = FragmentFactory.createFragment(intent.getIntExtra(PAGE_CODE, 0))
        if (page == null) {
            finish()
            return
        }
        page.arguments = intent.extras
        // commitNow attaches the page at once, so setTitle can read its title through
        // getPageTitle.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, page).commitNow()
        setTitle(pageTitle)
    }

    companion object {
        const val PAGE_CODE = "page_code"
    }
}
