package com.dorravik.jyf.app.group_goods.qrcode.upload

import com.dorravik.videouploader.video_uploader.TXUGCPublishTypeDef
import kotlinx.android.synthetic.main.a_upload_video_by_qrcode.*

/**
 * Follows a video upload of the page: the progress on the video, the uploaded video's id, or the
 * failure; [handleState] is told whether the upload could start, and which file it sends.
 */
class UploadListener(private val activity: UploadVideoByQRCodeActivity) : TXUGCPublishTypeDef.ITXVideoPublishListener {

    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
        // This guards against division by zero before the total size is known. For example, 512 of
        // 2048 bytes shows 25%.
        if (totalBytes > 0) {
            activity.tv_process.text = "${uploadBytes * 100 / totalBytes}%"
        }
    }

    override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
        if (result.retCode == TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
            activity.uploadSuccess(result.videoId)
        } else {
            activity.uploadFail(result.descMsg)
        }
    }

    fun handleState(status: Int, videoPath: String) {
        if (status == TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
            // Only an upload that started records its file path.
            activity.setVideoPath(videoPath)
        } else {
            // The numeric status itself becomes the failure message.
            activity.uploadFail(status.toString())
        }
    }
}
