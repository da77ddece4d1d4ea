package com.dorravik.videouploader.video_uploader

import com.dorravik.foundation.base.arch.BaseUi

/**
 * 视频上传
 */
interface IUploadController {

    /**
     * 上传filePath的视频，上传进度和结果回调给listener；stateCallback收到开始上传的状态码（0为已开始）和实际上传的文件路径
     */
    fun uploadVideo(ui: BaseUi,
                    filePath: String,
                    listener: TXUGCPublishTypeDef.ITXVideoPublishListener,
                    stateCallback: ((status: Int, videoPath: String) -> Unit))
}
