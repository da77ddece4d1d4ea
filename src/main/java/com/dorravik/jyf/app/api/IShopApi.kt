/*
 * Declares the Retrofit endpoints for small shops: listing all, recommended and followed shops,
 * following and unfollowing, and loading a shop's detail and resource slots. Every call is a POST
 * with a request object as body, even queryAllShop and queryFollowShop, which send an
 * EmptyRequest. The three list queries share ShopListResponse, and follow and unfollow share
 * ShopRequestWithUuid and FollowRes, so one result handler can serve each pair.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.FollowRes
import com.dorravik.jyf.app.entity.RecommendShopListReq
import com.dorravik.jyf.app.entity.ShopDetailRequest
import com.dorravik.jyf.app.entity.ShopDetailRes
import com.dorravik.jyf.app.entity.ShopRequestWithUuid
import com.dorravik.jyf.app.entity.ShopResource
import com.dorravik.jyf.app.entity.ShopResourceRequest
import com.dorravik.jyf.app.entity.listdata.ListDataWithoutPage
import com.dorravik.jyf.app.entity.request.EmptyRequest
import com.dorravik.jyf.app.entity.response.ShopListResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * No request is sent until the returned Flowable is subscribed, and each subscription issues its
 * own request.
 */
interface IShopApi {

    /**
     * 查询所有小店接口
     */
    @POST("v2/api/store/query")
    fun queryAllShop(@Body emptyRequest: EmptyRequest): Flowable<ShopListResponse>

    /**
     * 查询推荐小店
     * @param req RecommendShopListReq
     */
    @POST("v2/api/store/recommended/query")
    fun queryRecommendShop(@Body req: RecommendShopListReq): Flowable<ShopListResponse>

    /**
     * 关注接口
     * @param request ShopRequestWithUuid
     */
    @POST("v2/api/store/follow")
    fun follow(@Body request: ShopRequestWithUuid): Flowable<FollowRes>

    /**
     * 取消关注接口
     * @param request ShopRequestWithUuid
     */
    @POST("v2/api/store/unfollow")
    fun unFollow(@Body request: ShopRequestWithUuid): Flowable<FollowRes>

    /**
     * 查询小店详情
     */
    @POST("v2/api/store/detail")
    fun shopDetail(@Body request: ShopDetailRequest): Flowable<ShopDetailRes>

    /**
     * 查询小店资源位
     */
    @POST("v2/api/store/resource/query")
    fun shopResource(@Body request: ShopResourceRequest): Flowable<ListDataWithoutPage<ShopResource>>

    /**
     * 查询已关注小店列表接口
     */
    @POST("v2/api/store/followed/query")
    fun queryFollowShop(@Body req: EmptyRequest): Flowable<ShopListResponse>

}
