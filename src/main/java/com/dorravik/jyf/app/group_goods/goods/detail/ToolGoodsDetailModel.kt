package com.dorravik.jyf.app.group_goods.goods.detail

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IToolApi
import com.dorravik.jyf.app.entity.request.ToolActivityGoodDetailRequest
import com.dorravik.jyf.app.entity.request.ToolGoodSaveRequest
import com.dorravik.jyf.app.entity.response.ToolActivityGoodDetailResp
import com.dorravik.jyf.app.entity.tool_entity.ToolGoodImageInfo
import io.reactivex.Flowable

/**
 * Network calls for one good of a tool activity. Both ids must be non-null, so callers holding
 * nullable ids have to check them first.
 */
class ToolGoodsDetailModel : BaseModel() {

    private val mToolApi = RetrofitServiceManager.create(IToolApi::class.java)

    fun getToolGoodDetail(activityUuid: String, itemId: String): Flowable<ToolActivityGoodDetailResp> {
        return mToolApi.getToolGoodDetail(ToolActivityGoodDetailRequest(activityUuid, itemId))
    }

    /**
     * Each entry in images pairs one good's id with its media urls.
     */
    fun saveToolGoodVideoAndPic(activityUuid: String, images: List<ToolGoodImageInfo>): Flowable<BaseResponse> {
        return mToolApi.saveToolGoodVideoAndPic(ToolGoodSaveRequest(activityUuid, images))
    }
}
