/*
 * Hosts a pull-to-refresh web page inside a fragment. initPage reads the target URL and display
 * flags from the arguments, attaches a common pager with retry, configures the SwipeWebView and
 * starts the load. Pages on the app's own domain get a bearer token header, and only those pages
 * can read the token through the JavaScript bridge named bbcAndroid. The bridge, the long-press
 * image saver and the share-metadata lookup all work through the single mWebView. The swipe
 * layout's refreshing state is set by refreshing() and cleared in handlePageEnd;
 * mSwipeRefreshLayout stays uninitialized when the URL is empty.
 */
package com.dorravik.jyf.app.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.component.commonpager.CommonPager
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreui.widget.SwipeWebView
import com.dorravik.foundation.coreutil.imagesave.ImageSaveUtil
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.web.BaseWebViewFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.download.ProgressDownloader
import com.dorravik.jyf.app.utils.DeepLinkUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.TextChecks
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class WebCommonFragment : BaseWebViewFragment() {
    var mUrl = ""
    private var mShowProgressBar = true
    fun showProgressBar() = mShowProgressBar
    var mTitle = ""
    var mShareDescription = ""
    var mShareIconUrl = ""
    private var mWebView: SwipeWebView? = null
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mSmallRetry = false
    private var mNoScrollbar : Boolean = false
    /**
     * Arguments are read first because every later step depends on them; missing values fall back
     * to an empty URL, a shown progress bar, the normal retry view and visible scrollbars.
     */
    override fun initPage() {
        mUrl = arguments?.getString("web_url", "")?:""
        mShowProgressBar = arguments?.getBoolean("web_show_progress_bar", true)?:true
        mSmallRetry = arguments?.getBoolean("web_small_retry", false)?:false
        mNoScrollbar = arguments?.getBoolean("web_no_scrollbar", false)?:false

        val commonView = requireView().findViewById<FrameLayout>(R.id.l_web_layout)
        val commonPager = CommonPagerManager.with(commonView)
        // The default error view is replaced by ErrorViewHolder only when the small-retry flag is
        // set.
        if (mSmallRetry) {
            commonPager.errorHandler(ErrorViewHolder(context!!))
        }
        // Retry turns on the refresh indicator and reloads the current page; with an empty URL
        // mWebView stays null, so retry does nothing.
        commonPager.retryListener {
            if (mWebView != null) {
                refreshing()
                mWebView?.reload()
            }
        }.injectCommonView()

        this.commonPager = commonPager

        // With an empty URL there is no view lookup, no settings and no load, and only the common
        // pager is set up.
        if (!TextUtils.isEmpty(mUrl)) {
            mSwipeRefreshLayout = requireView().findViewById(R.id.swipe)
            mWebView = requireView().findViewById(R.id.wb)

            if (mNoScrollbar) {
                // Scrollbars are turned off both on the X5 extension and on the view itself, and
                // only when the extension is present.
                mWebView?.x5WebViewExtension?.let {
                    mWebView?.x5WebViewExtension?.apply { setHorizontalScrollBarEnabled(false) }
                    mWebView?.x5WebViewExtension?.apply { setVerticalScrollBarEnabled(false) }
                    mWebView?.isHorizontalScrollBarEnabled = false
                    mWebView?.isVerticalScrollBarEnabled = false
                }
            }
            mWebView!!.apply {
                setSwipeRefreshLayout(mSwipeRefreshLayout)
                setWebView(
                    this,
                    requireView().findViewById<ProgressBar>(R.id.pb_web_view),
                    showProgressBar()
                )
                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true
                settings.pluginState = WebSettings.PluginState.ON
                settings.builtInZoomControls = true
                settings.setSupportZoom(false)
                settings.useWideViewPort = true
                settings.setAppCacheEnabled(true)
                settings.domStorageEnabled = true
                settings.layoutAlgorithm =
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN

                settings.loadWithOverviewMode = true //是否缩放适配 Webview 屏幕大小
                // Caching is off by default; only a true web_enable_cache argument keeps the
                // default cache mode.
                if (!(arguments?.getBoolean("web_enable_cache", false)?:false)) {
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                }
                settings.layoutAlgorithm =
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN

                settings.domStorageEnabled = true
                settings.blockNetworkImage = false

                // 1024 * 1024 gives an app cache limit of 1,048,576 bytes, stored in the app's
                // cache directory.
                settings.setAppCacheMaxSize(1024 * 1024.toLong())
                /*缓存路径*/settings.setAppCachePath(Foundation.getAppContext().cacheDir.absolutePath)
                /*设置允许访问文件数据*/settings.allowFileAccess = true
                settings.setAppCacheEnabled(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    settings.mediaPlaybackRequiresUserGesture = false
                }
                // 设置 User Agent, 附带应用版本号
                settings.setUserAgent(
                    settings.userAgentString + " baobeicang/" + ActivityUtils.getPackageInfo()?.versionName
                )
                // android 5.0 兼容https和http
                if (Build.VERSION.SDK_INT >= 21) {
                    settings.setMixedContentMode(
                        android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    )
                }
                // The bridge is registered as bbcAndroid, and the metadata script calls back
                // through window.bbcAndroid.
                addJavascriptInterface(JSCallJavaInterface(), "bbcAndroid")
                setWebViewClient(object : CustomWebClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        // Only http and https load inside the WebView; any other scheme, such as a
                        // custom app link, goes to DeepLinkUtil, and returning true cancels the
                        // WebView load.
                        val uri = Uri.parse(url)
                        return when {
                            uri.scheme == "http" || uri.scheme == "https" -> false
                            else -> {
                                DeepLinkUtil.gotoDeepLink(this@WebCommonFragment.context!!, url?:"")
                                true
                            }
                        }
                    }
                })
                longClickSaveImg()

                // The load runs last so that the client, the bridge and the settings are in place
                // before the first request.
                loadUrlWithToken()
            }

            mSwipeRefreshLayout.setOnRefreshListener { mWebView?.reload() }

        }
    }

    /**
     * Both branches post the load to the view's queue and then call onFirstLoad, which does
     * nothing here; the only difference is the Authorization header, for example "Bearer "
     * followed by the current token for an https page on the app domain.
     */
    fun loadUrlWithToken() {

        Log.i("WebCommonFragment","URL:"+mUrl)
        if (isAppHost(mUrl)) {
            val additionalHttpHeaders: MutableMap<String, String> = java.util.HashMap()
            additionalHttpHeaders["Authorization"] =
                "Bearer " + Foundation.getAppContext().getToken()
            mWebView!!.post(Runnable {
                mWebView?.loadUrl(mUrl, additionalHttpHeaders)
                onFirstLoad()
            })
        } else {
            mWebView!!.post(Runnable {
                mWebView?.loadUrl(mUrl)
                onFirstLoad()
            })
        }
    }

    /**
     * Accepts only http or https URLs whose lowercased host equals the app domain or ends with a
     * dot followed by it; a host that merely ends with the domain text, without the dot, fails.
     * Empty or host-less URLs return false.
     */
    private fun isAppHost(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val host = uri.host?.toLowerCase() ?: return false
        val scheme = uri.scheme?.toLowerCase()
        return (scheme == "http" || scheme == "https") &&
            (host == "baobeicang.com" || host.endsWith(".baobeicang.com"))
    }

    /**
     * On the main thread this reads the URL directly. From any other thread it posts a FutureTask
     * to the view and waits up to two seconds, returning null on timeout or error, which isAppHost
     * treats as outside the app domain.
     */
    private fun currentPageUrl(): String? {
        val webView = mWebView ?: return null
        if (Looper.myLooper() == Looper.getMainLooper()) return webView.url
        val task = FutureTask<String?> { webView.url }
        webView.post(task)
        return try {
            task.get(2, TimeUnit.SECONDS)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A long press opens a one-item save dialog only for image hits, taking the image address from
     * hitTestResult.extra, or empty text when that is null. The listener always returns false, so
     * the event is not consumed.
     */
    private fun longClickSaveImg() {
        mWebView?.setOnLongClickListener(View.OnLongClickListener { v ->
            val result = mWebView?.hitTestResult
            if (context == null)
                return@OnLongClickListener false
            // 判断被点击的类型为图片
            if (result != null && (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                val dialog = AlertDialog.Builder(
                    context!!
                )
                    .setItems(arrayOf<CharSequence>(ResourceUtil.getString(R.string.save_image)), DialogInterface.OnClickListener { _, _ ->
                        // 获取图片的路径
                        val saveImgUrl = result.extra
                        ImageSaveUtil.saveImage(
                            activity!!,
                            saveImgUrl ?: "",
                            disposableManager
                        )
                    }).create()
                dialog.show()
            }
            false
        })
    }

    /**
     * The cast relies on initPage having already stored the pager.
     */
    override fun getCommonPage(): CommonPager {
        return commonPager as CommonPager
    }

    override fun getLayoutId(): Int {
        return R.layout.f_webreverse
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Enables refresh on the view and shows the spinner; handlePageEnd reverses both.
     */
    fun refreshing() {
        mWebView?.setEnableRefresh(true)
        mSwipeRefreshLayout.isRefreshing = true
    }

    /**
     * Calls a window.reload() function that the loaded page is expected to define.
     */
    fun notifyJSReload() {
        mWebView?.loadUrl("javascript:window.reload();")
    }

    /**
     * Held until the page answers through getMetaData; a later call replaces a pending callback.
     */
    private var mGetMetaDataCallback: (() -> Unit)? = null

    // 分享描述和图标都为空时，先通过 JS 读取页面 meta 信息，再回调
    fun getMetaDescAndUrl(callback: () -> Unit) {
        this.mGetMetaDataCallback = callback
        // The lookup runs only when both share fields are blank. The script reads the title, desc
        // and url meta tags, with missing tags becoming empty text, and passes them to
        // getMetaData, which fills the fields and runs the callback. If either field already has
        // text, the callback runs at once.
        when {
            mShareDescription.isBlank() && mShareIconUrl.isBlank() -> {
                mWebView?.loadUrl("javascript:(function(){function m(n){var e=document.querySelector('meta[name=\"'+n+'\"]');return e?(e.getAttribute('content')||''):'';}window.bbcAndroid.getMetaData(m('title'),m('desc'),m('url'));})();")
            }
            else -> this.mGetMetaDataCallback?.invoke()
        }
    }

    override fun onReceivedWebTitle(title: String?) {
        // The title is set only when the host is a BaseActivity and the text is neither an ignored
        // title nor a placeholder under TextChecks.
        if (activity == null || activity !is BaseActivity) {
            return
        }

        if (TextChecks.isIgnoredTitle(title) || TextChecks.isPlaceholderTitle(
                title
            )
        ) {
            return
        }

        (activity as BaseActivity).setTitle(title)
    }

    fun onFirstLoad() {}
    /**
     * Runs when a page finishes and undoes refreshing(): refresh is disabled and the spinner is
     * hidden.
     */
    override fun handlePageEnd() {
        mWebView?.setEnableRefresh(false)
        mSwipeRefreshLayout.isRefreshing = false
    }

    override fun loadPageSuccess(url: String?) {
        // A stat event is chosen by URL substring, with the train page checked before the message
        // page; other URLs send nothing.
        if (url != null) {
            if (url.contains("train/index.html")) {
                StatController.onEvent("business_school_show")
            } else if (url.contains("message/index.html")) {
                StatController.onEvent("message_center_show")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Bridge methods may be called off the main thread, so UI work is posted to the WebView and
     * the URL is read through currentPageUrl.
     */
    inner class JSCallJavaInterface {
        @JavascriptInterface
        fun downLoadFile(url: String) {
            // Downloading needs storage permission. The rationale dialog lets the user continue or
            // cancel, a denial shows a tip, and the fragment is skipped if it has no activity.
            mWebView?.post {
                val activity = activity ?: return@post
                AndPermission.with(activity as Context)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted { ProgressDownloader.download(this@WebCommonFragment, url) }
                    .rationale { ctx, _, executor ->
                        GxmDialog(ctx, ctx as? LifecycleOwner)
                            .message(R.string.common_storage_reason)
                            .negativeButton(R.string.cancel) { executor.cancel() }
                            .positiveButton(R.string.grant_permission) { executor.execute() }
                            .showWithCheck()
                    }
                    .onDenied { PermissionHelper.showDeniedTip(activity, it, disposableManager) }
                    .start()
            }
        }

        @JavascriptInterface
        fun bbc_token(): String {
            // The token is returned only when the current page is on the app domain; any other
            // page, or an unreadable URL, gets an empty string.
            if (!isAppHost(currentPageUrl())) return ""
            return Foundation.getAppContext().getToken()
        }

        @JavascriptInterface
        fun bbc_member_id(): String {
            // Unlike the token, the member id is returned whatever page is loaded.
            return Foundation.getAppContext().getMemberId()
        }

        @JavascriptInterface
        fun getMetaData(title: String, desc: String, shareIconUrl: String) {
            // The three values fill the title, the description and, from the url meta tag, the
            // icon URL. The pending callback then runs on whichever thread the bridge used.
            mTitle = title
            mShareDescription = desc
            mShareIconUrl = shareIconUrl
            mGetMetaDataCallback?.invoke()
        }

        @JavascriptInterface
        fun didCancelAfterSale() {
            // Emits the REFRESH_ORDER_DETAIL event so that listeners can refresh the order detail.
            com.lorsalix.apollo.core.Apollo.emit("REFRESH_ORDER_DETAIL")
        }

        @JavascriptInterface
        fun onDidDismiss() {
            // Closes the activity that hosts this fragment.
            ActivityUtils.finishActivity(this@WebCommonFragment)
        }
    }

}
