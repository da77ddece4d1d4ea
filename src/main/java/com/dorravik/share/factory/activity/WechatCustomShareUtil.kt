/*
 * Turns a share intent into a WeChat link share. It reads the title, description and link, gets an
 * icon under 32 KB from a URL or from raw bytes, and passes everything to the internal or external
 * WeChat share manager. It then finishes the calling activity. An icon URL takes priority over
 * icon bytes, and only the URL path runs through an Rx stream whose disposable the caller's
 * DisposableManager keeps.
 */
package com.dorravik.share.factory.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreutil.rx.ossUrlHandingMaxLengthQuality
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.ui.showToast as toast
import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.share.R
import com.dorravik.share.util.SharePathGenerator
import com.dorravik.share.wx.WXShareExternalManager
import com.dorravik.share.wx.WXShareInternalManager
import io.reactivex.Flowable
import java.io.ByteArrayOutputStream
import java.io.File

object WechatCustomShareUtil {
    fun shareByExternal(activity : Activity, isCircle: Boolean, intent: Intent, disposeManager: DisposableManager, viewDisplay: ViewDisplayDelegate) {
        val shareTitle = intent.getStringExtra(Intent.EXTRA_TITLE)
        val shareDes = intent.getStringExtra(Intent.EXTRA_SUBJECT)
        val iconUrl = intent.getStringExtra(Intent.EXTRA_HTML_TEXT)
        val url = intent.getStringExtra(Intent.EXTRA_TEXT)
        val byExternal = intent.getBooleanExtra("EXTRA_SHARE_BY_EXTERNAL", false)
        val iconBytes = intent.getByteArrayExtra("EXTRA_SHARE_ICON_THUMBDATA")
        if (!iconUrl.isNullOrBlank()) {
            // Use the cached icon if present, otherwise download it
            val imageFlow = Flowable.fromCallable {
                // The cache lookup uses the resized-image URL built with limits 120 and 80. A
                // missing file is dropped by filter, so switchIfEmpty falls back to downloading
                // the original URL.
                SharePathGenerator.generateInternalCachePath(ossUrlHandingMaxLengthQuality(iconUrl!!, 120, 80))
            }.map {
                File(it)
            }.filter {
                it.exists()
            }.switchIfEmpty(
                RetrofitDownloadManager.download(iconUrl!!, SharePathGenerator.generateInternalCachePath(iconUrl))
            ).map {
                fixIconSizeToLess32k(it.readBytes())
            }

            // Any failure in lookup, download or resizing goes to the error branch, which closes
            // the activity and shows a failure toast instead of sharing.
            imageFlow.async().autoLoading(viewDisplay).subscribe({
                performShare(activity, isCircle, url, shareTitle, shareDes, it, byExternal)
            }, {
                it.printStackTrace()
                ActivityUtils.finishActivity(activity)
                toast(R.string.forward_fail)
            })?.let { disposeManager.addDisposable(it) }
        } else if (iconBytes != null) {
            // Raw thumbnail bytes skip the download but still go through the 32 KB reduction.
            performShare(activity, isCircle, url, shareTitle, shareDes, fixIconSizeToLess32k(iconBytes), byExternal)
        } else {
            // With no icon source, the share still goes ahead with a null thumbnail.
            performShare(activity, isCircle, url, shareTitle, shareDes, null, byExternal)
        }
    }

    private fun performShare(activity : Activity, isCircle: Boolean, url:String, shareTitle:String, shareDes:String, byteArray:ByteArray?, byExternal: Boolean) {
        // Only external launches check the whitelist: flagged users go through the internal
        // manager, and everyone else goes through the external one.
        if (byExternal) {
            if (isInWhiteList(activity)) {
                WXShareInternalManager.share(isCircle, url, shareTitle, shareDes, byteArray)
            } else {
                WXShareExternalManager.share(isCircle, url, shareTitle, shareDes, byteArray)
            }
        } else {
            WXShareInternalManager.share(isCircle, url, shareTitle, shareDes, byteArray)
        }

        // The activity closes right after the share is dispatched, whichever branch ran.
        ActivityUtils.finishActivity(activity)
    }

    fun isInWhiteList(app: Context): Boolean {
        val app2App = app.getSharedPreferences("web2app", Context.MODE_PRIVATE)
        // A missing flag reads as false.
        return app2App?.getBoolean("h52app_users", false)!!
    }

    private fun fixIconSizeToLess32k(bytes: ByteArray): ByteArray? {
        var iconBytes = bytes
        // Each pass halves the longest side and re-encodes as JPEG at quality 80. For example,
        // sides of 1000, then 500, then 250 are tried until the result is at most 32768 bytes.
        // Input that is already small enough is returned unchanged.
        while (iconBytes.size > 32 * 1024) {
            val size = BitmapUtils.getImageSize(iconBytes)
            val maxSize = maxOf(size.x, size.y)

            var scaleBitmap = BitmapUtils.scaleJpegBytes(iconBytes, maxSize / 2, 0)
            ByteArrayOutputStream().use {
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                iconBytes = it.toByteArray()
            }
        }
        return iconBytes
    }
}
