package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.net.Uri
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.jyf.app.utils.media.VideoEntity
import com.dorravik.share.ShareDialog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 下载并转发文件和视频
 */
object ProductForwarder {

    /**
     * 加价金额(元): the saved one, which the custom add-on row starts from
     */
    val ADD_PRICE_AMOUNT: Int
        get() = ForwardDefaults.defaultAddAmount()

    /**
     * Downloads the file (a complete copy downloaded before is used again) with the loading dialog
     * showing, then hands it on.
     */
    fun downloadFile(context: Context, url: String, disposableManager: DisposableManager, display: ViewDisplayDelegate, onDownloaded: (File) -> Unit) {
        disposableManager.addDisposable(download(context, url)
            .async()
            .autoLoading(display)
            .subscribe({ onDownloaded(it) }, DownloadErrorToast))
    }

    /**
     * Downloads the video, copies its description and opens the video share dialog; cancelling the
     * loading dialog stops the download.
     */
    fun forwardVideo(context: Context, url: String, desc: String, disposableManager: DisposableManager, display: ViewDisplayDelegate) {
        // A holder, so the cancel action can reach the Disposable, which is assigned only after
        // subscribe returns.
        val disposable = Ref.ObjectRef<Disposable?>()
        disposable.element = download(context, url)
            .async()
            .autoLoading(display, null, ForwardVideoDisposeAction(disposable))
            .subscribe({
                ActivityUtils.copyText(desc)
                ShareDialog(context, ShareStrategyType.VIDEO, ShareEntity(
                    videoEntity = VideoEntity(context, it.absolutePath)
                )).show()
                // Counts one forward, with no item count as goods forwarding has.
                ForwardUtil.emitStatistics("forwardCnt" to 1)
            }, VideoDownloadErrorToast)
        // Added so that disposal by the owner also stops the download.
        disposable.element?.let { disposableManager.addDisposable(it) }
    }

    private fun download(context: Context, url: String): Flowable<File> {
        // The url's file name is kept (a statement opens under its own name); the folder tells urls
        // with the same name apart.
        val name = Uri.parse(url).lastPathSegment ?: "file"
        // The md5(url) folder maps the same url to the same file every time, so a second forward
        // reuses it.
        val file = File(File(context.cacheDir, "download" + File.separator + Md5Util.md5(url)), name)
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0L) {
            return Flowable.just(file)
        }
        return RetrofitDownloadManager.download(url, file.absolutePath)!!
    }
}
