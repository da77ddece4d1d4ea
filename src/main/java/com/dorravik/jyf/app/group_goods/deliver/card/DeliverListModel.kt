/*
 * Wraps the tool API's Retrofit service so that the video list and delete calls come back as
 * Flowables, leaving subscription and threading to the caller.
 */
package com.dorravik.jyf.app.group_goods.deliver.card

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IToolApi
import com.dorravik.jyf.app.entity.request.ToolDeleteDeliverVideoRequest
import com.dorravik.jyf.app.entity.response.ToolDeliverVideosResp
import io.reactivex.Flowable

class DeliverListModel: BaseModel() {

    private val mToolApi = RetrofitServiceManager.create(IToolApi::class.java)

    fun getToolActivityDeliverVideos(activityUuid: String): Flowable<ToolDeliverVideosResp> {
        return mToolApi.getToolActivityDeliverVideos(activityUuid)
    }

    fun deleteToolActivityDeliverVideo(activityUuid: String, mediaId: String): Flowable<BaseResponse> {
        // The activity and the media id go in a request body object rather than as separate call
        // parameters.
        val req = ToolDeleteDeliverVideoRequest().apply {
            this.activityUuid = activityUuid
            this.mediaId = mediaId
        }
        return mToolApi.deleteToolActivityDeliverVideo(req)
    }

}
