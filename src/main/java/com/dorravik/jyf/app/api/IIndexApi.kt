package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.GetTabListResponse
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.entity.ModifyClassificationReq
import com.dorravik.jyf.app.entity.listdata.IndexListData
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.entity.request.IndexListRequest
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 首页接口
 */
interface IIndexApi {


    /**
     * 品牌板块
     */
    @POST("v2/activity/es/listActivity")
    fun listFollowTab(@Body req: IndexListRequest): Flowable<IndexListData<BrandCardVo>>


    // 获取tab列表
    @POST("v2/tab/listTab")
    fun listTab(@Body body: EmptyRequest): Flowable<GetTabListResponse>


    /**
     * 列出我的类目列表
     */
    @GET("v2/classification/listMyClassification")
    fun listCategory(): Flowable<ListMyClassificationResp>


    /**
     * 修改我的类目列表
     */
    @POST("v2/classification/modify")
    fun modifyCategory(@Body uuidList: ModifyClassificationReq): Flowable<ListMyClassificationResp>


}
