package com.dorravik.jyf.app.web

import android.os.Bundle
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.jyf.app.utils.media.UrlEntity
import com.dorravik.share.ShareDialog

/**
 * 网页页面：显示 url 的网页（WebCommonFragment），可带标题、缓存和分享按钮
 */
class WebCommonActivity : BaseAppActivity() {

    var url: String? = null

    var webTitle: String? = null

    /**
     * 标题栏显示分享按钮，分享这个网页的链接
     */
    var isShare: Boolean? = null

    var isCouponCenter: Boolean? = null

    var enableCache: Boolean? = null

    var isShareByTool: Boolean? = null

    private val webFragment = WebCommonFragment()

    override fun getLayoutId(): Int = R.layout.a_web_common

    override fun getPageTitle(): String = webTitle ?: ""

    override fun initPage(savedInstanceState: Bundle?) {
        setTitle(webTitle ?: "")
        webFragment.arguments = Bundle().apply {
            putString("web_url", url ?: "")
            putBoolean("web_enable_cache", enableCache == true)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_web, webFragment).commitNow()
        // 返回键先回退网页
        addBackPressHandler(webFragment)
        if (isShare == true) {
            setRightTitle(R.string.share) { share() }
        }
    }

    /**
     * 网页没有给分享描述和图标时先读取网页的 meta 信息
     */
    private fun share() {
        webFragment.getMetaDescAndUrl {
            runOnUiThread {
                val shareTitle = webFragment.mTitle.ifBlank { title.toString() }
                ShareDialog(this, ShareStrategyType.URL, ShareEntity(urlEntity = UrlEntity(this, url, shareTitle, webFragment.mShareDescription))).show()
            }
        }
    }
}
