package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.request.ReportVideoRequest
import com.dorravik.jyf.app.entity.request.ToolActivityGoodDetailRequest
import com.dorravik.jyf.app.entity.request.ToolActivitySaveRequest
import com.dorravik.jyf.app.entity.request.ToolDeleteDeliverVideoRequest
import com.dorravik.jyf.app.entity.request.ToolGoodSaveRequest
import com.dorravik.jyf.app.entity.response.ToolActivityDetailResp
import com.dorravik.jyf.app.entity.response.ToolActivityGoodDetailResp
import com.dorravik.jyf.app.entity.response.ToolAuthorizedMemberResp
import com.dorravik.jyf.app.entity.response.ToolDeliverVideosResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * 工具相关
 */
interface IToolApi {

    /**
     * 拥有工具会员权限
     */
    @GET("v2/supplier/tools/member/authorizations")
    fun getToolMemberAuthorize(): Flowable<ToolAuthorizedMemberResp>

    /**
     * 获取工具活动可投放的视频
     */
    @POST("v2/activity/group/cargo/{activityUuid}/delivery/videos")
    fun getToolActivityDeliverVideos(@Path("activityUuid") activityId: String): Flowable<ToolDeliverVideosResp>

    /**
     * 保存活动
     */
    @PUT("v2/activity/group/cargo/activity")
    fun savToolActivityVideoAndPic(@Body request: ToolActivitySaveRequest): Flowable<BaseResponse>

    /**
     * 发布活动
     */
    @PUT("v2/activity/group/cargo/activity/publish")
    fun publishToolActivity(@Body request: ToolActivitySaveRequest): Flowable<BaseResponse>

    /**
     * 删除可投放视频
     */
    @POST("v2/activity/group/cargo/delivery/video/delete")
    fun deleteToolActivityDeliverVideo(@Body request: ToolDeleteDeliverVideoRequest): Flowable<BaseResponse>

    /**
     * 保存商品
     */
    @PUT("v2/item/group/cargo/item")
    fun saveToolGoodVideoAndPic(@Body request: ToolGoodSaveRequest): Flowable<BaseResponse>

    /**
     * 查看活动基本详情
     */
    @GET("v2/activity/group/cargo/activity/{activityUuid}/base")
    fun getToolActivityDetail(@Path("activityUuid") activityId: String): Flowable<ToolActivityDetailResp>

    /**
     * 查看商品详情
     */
    @POST("v2/activity/group/cargo/activity/item/detail")
    fun getToolGoodDetail(@Body request: ToolActivityGoodDetailRequest): Flowable<ToolActivityGoodDetailResp>

    /**
     * 媒体素材投放或发布回传
     */
    @PUT("v2/ecommerce/report/media")
    fun reportVideo(@Body request: ReportVideoRequest): Flowable<BaseResponse>
}
