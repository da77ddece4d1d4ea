/*
 * Uploads a local video with TXUGCPublish after fetching an upload signature from signatureUrl.
 * uploadVideo creates the compress folder, attaches the listener, then routes by path: paths
 * containing "gxm_camera" are published as they are, and any other path is compressed first. Both
 * routes call publishVideo and pass its return code and the published path to stateCallback, or
 * 2001 when the chain fails. The latest signature subscription is kept so handleDestroy can
 * dispose it and cancel publishing.
 */
package com.dorravik.videouploader.video_uploader

import android.content.Context
import android.os.Environment
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.video.VideoCompressUtil
import com.dorravik.videouploader.video_uploader.signature.ISignatureApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.toResourceString

class GxmVideoUploader(private val context: Context, private val signatureUrl: String) : IUploadController {

    /**
     * Paths here contain "gxm_camera", so uploading a file from this folder again takes the camera
     * branch and skips compression.
     */
    private val COMPRESS_FOLDER = Environment.getExternalStorageDirectory().toString() + File.separator +
            "gxm_camera_" + R.string.camera_folder_suffix.toResourceString() + File.separator + "compress"

    /**
     * Holds only the most recent signature subscription.
     */
    private var mSignatureDisposable: Disposable? = null

    private val mApi = RetrofitServiceManager.create(ISignatureApi::class.java)

    private val mVideoPublish = TXUGCPublish(context, "Android")

    override fun uploadVideo(ui: BaseUi,
                    filePath: String,
                    listener: TXUGCPublishTypeDef.ITXVideoPublishListener,
                    stateCallback: ((status: Int, videoPath: String) -> Unit)) {
        BitmapSaver.createFolder(COMPRESS_FOLDER)

        // The listener is attached before any publish starts, so progress and result events reach
        // the caller.
        mVideoPublish.setListener(listener)

        if (filePath.contains("gxm_camera")) {
            uploadCameraTakenVideo(ui, filePath, stateCallback)
        } else {
            uploadCompressVideo(ui, filePath, stateCallback)
        }
    }

    private fun uploadCameraTakenVideo(ui: BaseUi, filePath: String, stateCallback: ((status: Int, videoPath: String) -> Unit)) {
        // Success publishes the file as it is; any failure in the signature request reports 2001
        // with the original path.
        mSignatureDisposable = mApi.getSignature(signatureUrl).async().autoLoading(ui.viewDisplay).netSubscribe({
            val a = publishVideo(it.signature, filePath)
            stateCallback.invoke(a, filePath)
        }, { stateCallback.invoke(2001, filePath) })
    }

    private fun uploadCompressVideo(ui: BaseUi, filePath: String, stateCallback: ((status: Int, videoPath: String) -> Unit)) {
        mSignatureDisposable = mApi.getSignature(signatureUrl).async()
                .doOnSubscribe { ui.viewDisplay.showLoadingDialog(R.string.video_compress.toResourceString(), null, true) }
                .observeOn(Schedulers.io())
                // map to signature and compressed path
                .flatMap { signature ->
                    VideoCompressUtil.compress(context, filePath, COMPRESS_FOLDER + File.separator + System.currentTimeMillis() + "")
                            .map { Pair(signature.signature, it) }
                            .onErrorReturn { Pair(signature.signature, filePath) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { ui.viewDisplay.dismissLoadingDialog() }
                .subscribe({
                    // it.second is the compressed path, or the original path if compression
                    // failed.
                    val a = publishVideo(it.first, it.second)
                    stateCallback.invoke(a, it.second)
                }, { stateCallback.invoke(2001, filePath) })

    }

    /**
     * The returned int is the code from starting the publish; the listener set in uploadVideo
     * receives later progress and results.
     */
    private fun publishVideo(signature: String, videoPath: String): Int {
        val publishParam = TXUGCPublishTypeDef.TXPublishParam()
        publishParam.signature = signature
        publishParam.videoPath = videoPath
        publishParam.enableSignature = true

        return mVideoPublish.publishVideo(publishParam)
    }

    /**
     * Call this when the owning screen is destroyed, so the pending request and the upload stop.
     */
    fun handleDestroy() {
        mSignatureDisposable?.safeDispose()
        mVideoPublish.cancelPublish()
    }
}
