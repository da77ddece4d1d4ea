package com.dorravik.jyf.upgrade

import android.os.Environment
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitDownloadManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 升级包下载：升级弹窗点“立即升级”（HANDLE_UPGRADE）后下载升级信息里的安装包，下载完成后通知页面安装（INSTALL_APK）
 */
class UpgradeHelper(private val resp: AppUpgradeResp) {

    private var downloading: Disposable? = null

    fun handleUpgrade() {
        // A second tap while the package is downloading starts nothing.
        if (downloading?.isDisposed == false) return
        val url = resp.updateInfo?.downloadUrl ?: return
        val context = Foundation.getAppContext()
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        ToastHelper.showToast(R.string.upgrade_downloading)
        downloading = RetrofitDownloadManager.download(url, File(dir, "upgrade.apk").absolutePath)?.async()?.subscribe({
            Apollo.emit("INSTALL_APK", it.absolutePath)
        }, {
            ToastHelper.showToast(R.string.download_file_failed)
        })
    }

    companion object {
        private var binder: ApolloBinder? = null

        /**
         * Called when upgrade info arrives: the helper of the latest info is the one that answers.
         */
        fun prepare(resp: AppUpgradeResp) {
            binder?.unbind()
            binder = Apollo.bind(UpgradeHelper(resp))
        }
    }
}
