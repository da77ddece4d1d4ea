package com.dorravik.jyf.app.group_goods.deliver.detail

import com.dorravik.jyf.app.group_goods.qrcode.upload.UploadVideoByQRCodeActivity

/**
 * 给拼团工具活动上传一个发货视频：和扫码上传同样选视频、上传，提交时回传给这个活动。
 * extra: activity_uuid
 */
class UploadVideoByDeliverActivity : UploadVideoByQRCodeActivity() {

    var mActivityUuid: String? = null

    override fun reportVideo(mediaId: String) {
        // With no activity uuid, the uploaded video is not reported at all.
        mActivityUuid?.let { mPresenter.reportDeliverVideo(it, mediaId) }
    }
}
