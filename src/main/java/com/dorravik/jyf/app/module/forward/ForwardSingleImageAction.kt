/*
 * Shares one image with a title, reusing the cached download when one is present and otherwise
 * downloading it first.
 */
package com.dorravik.jyf.app.module.forward

import android.content.Context
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.jyf.app.utils.media.OnePicEntity
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.jyf.app.utils.DownloadPathUtil
import com.dorravik.share.ShareDialog
import io.reactivex.Flowable
import java.io.File

internal class ForwardSingleImageAction(
        private val url: String,
        private val title: String,
        private val context: Context
) : () -> Unit {
    override fun invoke() {
        forwardSingle()
    }

    private fun forwardSingle() {
        // Download only when no cached copy exists; otherwise share the cached file.
        Flowable.just(url)
            .filter(CachedFileMissingFilter)
            .flatMap(DownloadImageMapper)
            .switchIfEmpty(Flowable.just(File(DownloadPathUtil.createCacheImagePath(url))))
            .async()
            .subscribe({
                // Errors from the download, including a null download result, go to
                // DownloadErrorToast.
                ActivityUtils.copyText(title)
                ShareDialog(context, ShareStrategyType.ONE_PIC, ShareEntity(
                    onePicEntity = OnePicEntity(context, it.absolutePath, title)
                )).show()
            }, DownloadErrorToast)

    }
}
