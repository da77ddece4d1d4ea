package com.dorravik.jyf.app.module.brandentry

import android.os.Bundle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import kotlinx.android.synthetic.main.a_brand_entry.*

/**
 * 品牌列表页：打开即展开品牌列表（直播中、预告），点品牌进入其特卖馆，关闭列表即关闭本页。
 * hasTrailer 为 false 时只有直播中的品牌。
 */
class BrandEntryActivity : BaseAppActivity() {

    // Only read in initPage, so it must be set before the page starts.
    var hasTrailer: Boolean = true

    override fun getPageTitle(): String = BrandEntryView.PAGE_NAME

    override fun getLayoutId(): Int = R.layout.a_brand_entry

    override fun initPage(savedInstanceState: Bundle?) {
        val entryView = layout_brand_entry as BrandEntryView
        entryView.doInit(supportFragmentManager)
        if (!hasTrailer) {
            entryView.noNeedShowPreView()
        }
        entryView.setSource(BrandEntryView.PAGE_NAME)
        entryView.setNeedOpenNewPage(true)
        // Closing the list always ends the page, so the page is never left without its list.
        entryView.setCloseCallBack { finish() }
        // Opened last, after the source and callbacks are in place.
        entryView.doOpen()
    }

    override fun onBackPressed() {
        // Back closes the list with its animation; its close callback then finishes the page.
        if (!(layout_brand_entry as BrandEntryView).handleBackPress()) {
            // Used only when the list did not take the back press.
            super.onBackPressed()
        }
    }
}
