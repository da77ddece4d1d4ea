package com.dorravik.jyf.app.group_goods.activity.detail

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IToolApi
import com.dorravik.jyf.app.entity.RawMediaGroupInfo
import com.dorravik.jyf.app.entity.request.ToolActivitySaveRequest
import com.dorravik.jyf.app.entity.response.ToolActivityDetailResp
import io.reactivex.Flowable

/**
 * Network calls for one tool activity's detail page: load it, save its media groups, and publish
 * it.
 */
class GroupToolActivityDetailModel : BaseModel() {

    private val mToolApi = RetrofitServiceManager.create(IToolApi::class.java)

    fun getToolActivityDetail(activityId: String): Flowable<ToolActivityDetailResp> {
        return mToolApi.getToolActivityDetail(activityId)
    }

    /**
     * Publishing sends the same request body as saving. Only the endpoint differs.
     */
    fun publishToolActivity(activityUuid: String?, media: List<RawMediaGroupInfo>?): Flowable<BaseResponse> {
        return mToolApi.publishToolActivity(ToolActivitySaveRequest(activityUuid, media))
    }

    fun savToolActivityVideoAndPic(activityUuid: String?, mediaGroupList: List<RawMediaGroupInfo>?): Flowable<BaseResponse> {
        return mToolApi.savToolActivityVideoAndPic(ToolActivitySaveRequest(activityUuid, mediaGroupList))
    }
}
