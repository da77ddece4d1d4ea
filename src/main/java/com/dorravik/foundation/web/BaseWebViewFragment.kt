/*
 * Provides a fragment base that connects a com.tencent.smtt WebView to an optional progress bar,
 * an image picker that answers the page's file-upload requests, back-key navigation and teardown.
 * Subclasses call setWebView first. Only when a progress bar is passed does it install a chrome
 * client, which animates progress, forwards titles and sends file-chooser requests to
 * ImageChooseHelper. A picked image, a cancel or a non-OK activity result answers whichever upload
 * callback is pending, and that callback is then cleared. CustomWebClient hides the page while it
 * loads and switches getCommonPage to its error layout on failure.
 */
package com.dorravik.foundation.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ProgressBar
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.IBackPressHandler
import com.dorravik.foundation.component.commonpager.CommonPager
import com.dorravik.foundation.coreui.animation.ProgressAnimation
import com.dorravik.foundation.coreutil.imagesave.ImageChooseHelper
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlin.math.abs

/**
 * Description: Web基类
 */
abstract class BaseWebViewFragment : BaseFragment(), IBackPressHandler {
    /**
     * Null until setWebView runs; page-start handling, back navigation and onDestroyView read it
     * through safe calls.
     */
    private var mWebView: WebView? = null
    private var mAnim: ProgressAnimation? = null
    /**
     * True only when requested and a progress bar exists; CustomWebClient reads it to decide
     * whether to hide the page during loading.
     */
    private var mShowProgressBar = false
    /**
     * Pending upload callbacks: this one serves the single-Uri openFileChooser path, and
     * mUploadCallbackL serves the array path of onShowFileChooser; each is answered once and then
     * set to null.
     */
    private var mUploadCallback: ValueCallback<Uri>? = null
    private var mUploadCallbackL: ValueCallback<Array<Uri>>? = null
    /**
     * Created only in initImageUpload, so it stays null when no progress bar was given.
     */
    private var mImageChooseHelper: ImageChooseHelper? = null

    protected fun setWebView(webView: WebView, progressBar: ProgressBar?, showProgressBar: Boolean) {
        this.mWebView = webView
        this.mShowProgressBar = showProgressBar && progressBar != null
        if (progressBar != null) {
            // With a null progress bar none of the following is installed, so no title, progress
            // or file-chooser events reach this class.
            initImageUpload()
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, i: Int) {
                    super.onProgressChanged(view, i)
                    // Checks the parameter, not the field, and hides the bar on every progress
                    // event.
                    if (!showProgressBar) {
                        progressBar.visibility = View.GONE
                        return
                    }
                    progressBar.visibility = View.VISIBLE
                    // A bar left at 100 by the previous load is reset so the new load animates up
                    // from 0.
                    if (progressBar.progress == 100) {
                        progressBar.progress = 0
                    }
                    mAnim = ProgressAnimation(progressBar, progressBar.progress.toFloat(), i.toFloat())
                    // Duration scales with the distance covered, 1000 ms for the full range; from
                    // 30 to 80 gives 50 / 100 * 1000 = 500 ms.
                    mAnim?.duration = (abs(i - progressBar.progress) / 100f * 1000f).toLong()
                    progressBar.startAnimation(mAnim)
                    mAnim?.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            handlePageChange()
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            // Finish work runs only if the bar reached 100 when the animation
                            // ended; the WebView, made INVISIBLE in onPageStarted, is shown again
                            // here.
                            if (progressBar.progress == 100) {
                                progressBar.visibility = View.GONE
                                handlePageEnd()
                                loadPageSuccess(webView.url)
                                this@BaseWebViewFragment.mWebView?.visibility = View.VISIBLE
                                progressBar.progress = 0
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                }

                override fun onReceivedTitle(view: WebView, s: String?) {
                    super.onReceivedTitle(view, s)
                    onReceivedWebTitle(s)
                }

                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // Returning true tells the WebView that the callback will be answered later,
                    // from the picker or from onActivityResult.
                    mUploadCallbackL = filePathCallback
                    openImageChooserActivity()
                    return true
                }

                override fun openFileChooser(valueCallback: ValueCallback<Uri>, s: String, s1: String) {
                    mUploadCallback = valueCallback
                    openImageChooserActivity()
                }
            }
        }
        if (Foundation.getAppContext().isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request codes 1001 and 1002, an OK result goes to the helper, which reports through
        // the listener built in initImageUpload. Any other result answers both pending callbacks
        // with null, so the page's file input is released.
        if (requestCode == 1002 || requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                mImageChooseHelper?.onActivityResult(requestCode, resultCode, data)
            } else {
                mUploadCallback?.onReceiveValue(null)
                mUploadCallbackL?.onReceiveValue(null)
                mUploadCallback = null
                mUploadCallbackL = null
            }
        }
    }

    /**
     * Does nothing if the helper was never created. A cancel answers any pending callback with
     * null.
     */
    private fun openImageChooserActivity() {
        // only the storage permission is requested here
        mImageChooseHelper?.doChoose(
            this, 1,
            com.dorravik.foundation.R.string.permission_name_storage,
            disposableManager
        )?.setOnCancelListener {
            mUploadCallback?.onReceiveValue(null)
            mUploadCallbackL?.onReceiveValue(null)
            mUploadCallback = null
            mUploadCallbackL = null
        }
    }

    private fun initImageUpload() {
        mImageChooseHelper = ImageChooseHelper(object : ImageChooseHelper.OnImgChooseListener {
            override fun onImageChoose(url: String) {
                // If both callbacks are pending, the array callback wins. A single url is parsed
                // as given.
                if (mUploadCallbackL != null) {
                    val result = listOf(Uri.parse(url)).toTypedArray()
                    mUploadCallbackL?.onReceiveValue(result)
                    mUploadCallbackL = null
                } else if (mUploadCallback != null) {
                    mUploadCallback?.onReceiveValue(Uri.parse(url))
                    mUploadCallback = null
                }
            }

            override fun onImageListChoose(urlList: List<String>) {
                if (mUploadCallbackL != null) {
                    val result = arrayListOf<Uri>()
                    for (item in urlList) {
                        result.add(Uri.parse("file://" + item))
                    }
                    mUploadCallbackL?.onReceiveValue(result.toTypedArray())
                    mUploadCallbackL = null
                } else if (mUploadCallback != null) {
                    mUploadCallback?.onReceiveValue(Uri.parse("file://" + urlList.first()))
                    mUploadCallback = null
                }
            }
        })
    }

    /**
     * Hooks below do nothing by default; subclasses override them to react to page end, titles and
     * successful loads.
     */
    protected open fun handlePageEnd() {}

    protected open fun onReceivedWebTitle(title: String?) {}

    protected open fun loadPageSuccess(url: String?) {}

    /**
     * Runs only while the WebView still has a parent. It removes every child of that parent, not
     * only the WebView, before clearing and destroying the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mWebView?.let {
            if (it.parent != null) {
                val parent = it.parent
                if (parent is ViewGroup) {
                    parent.removeAllViews()
                }
                it.removeAllViews()
                it.destroy()
            }
        }
    }

    /**
     * Called when each progress animation starts; its body is empty.
     */
    protected fun handlePageChange() {}

    /**
     * Supplies the pager whose data and error layouts CustomWebClient switches between.
     */
    abstract fun getCommonPage(): CommonPager


    /**
     * WebViewClient
     */
    open inner class CustomWebClient : WebViewClient() {
        /**
         * Shows the connection-error layout with its reload hint, then runs handlePageEnd as for a
         * finished page.
         */
        private fun onError() {
            getCommonPage().showErrorLayout(
                viewDisplay.getResString(com.dorravik.foundation.R.string.connection_error),
                viewDisplay.getResString(com.dorravik.foundation.R.string.click_to_reload)
            )
            handlePageEnd()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            onError()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            getCommonPage().showDataLayout()
            // INVISIBLE keeps the view's layout space while the page loads; the progress
            // animation's end shows it again.
            if ((mWebView != null) && mShowProgressBar) {
                mWebView?.visibility = View.INVISIBLE
            } else {
                mWebView?.visibility = View.VISIBLE
            }
        }

    }

    override fun handleBackPress(): Boolean {
        // The flag defaults to true when the key is missing. With null arguments the value is
        // null, so back navigation inside the page is turned off.
        val args: Boolean? = arguments?.getBoolean(CAN_GO_BACK, true)
        if ((mWebView?.canGoBack() == true) && (args == true)) {
            mWebView?.goBack()
            return true
        }
        // Returning false leaves the back press to the caller.
        return false
    }

    /**
     * Constants
     */
    companion object {
        /**
         * web webView 是否可以响应后退键
         */
        const val CAN_GO_BACK = "CAN_GO_BACK"
    }
}
