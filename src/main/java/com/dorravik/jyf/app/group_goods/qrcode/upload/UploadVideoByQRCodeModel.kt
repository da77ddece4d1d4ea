package com.dorravik.jyf.app.group_goods.qrcode.upload

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IToolApi
import com.dorravik.jyf.app.entity.request.ReportVideoRequest
import io.reactivex.Flowable

class UploadVideoByQRCodeModel : BaseModel() {

    private val mToolApi = RetrofitServiceManager.create(IToolApi::class.java)

    /**
     * Reports the uploaded video [mediaId] to the code that was scanned, or to the activity
     * [activityUuid] whose delivery it shows
     */
    fun reportVideo(qrCode: String?, mediaId: String, activityUuid: String? = null): Flowable<BaseResponse> {
        // Both fields go in one request and either may be null. activityUuid is null unless it is
        // given.
        return mToolApi.reportVideo(ReportVideoRequest(qrCode, activityUuid, mediaId))
    }
}
