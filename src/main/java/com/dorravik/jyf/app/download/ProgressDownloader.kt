package com.dorravik.jyf.app.download

import android.net.Uri
import android.os.Environment
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.jyf.R
import java.io.File

/**
 * 下载文件到下载目录，下载中显示加载框，完成后提示保存位置
 */
object ProgressDownloader {
    fun download(fragment: BaseFragment, url: String) {
        // There is no context once the fragment is detached, and then nothing is downloaded.
        val context = fragment.context ?: return
        // A url with no path segment is saved under its md5.
        val name = Uri.parse(url).lastPathSegment ?: Md5Util.md5(url)
        // The app's external downloads directory, or internal files when external storage is
        // unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        val flowable = RetrofitDownloadManager.download(url, File(dir, name).absolutePath) ?: return
        fragment.disposableManager.addDisposable(flowable.async().autoLoading(fragment.viewDisplay).subscribe({
            ToastHelper.showToast(context.getString(R.string.download_file_saved, it.absolutePath))
        }, {
            ToastHelper.showToast(R.string.download_file_failed)
        }))
    }
}
