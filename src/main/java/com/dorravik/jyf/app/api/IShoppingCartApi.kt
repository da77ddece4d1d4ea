/*
 * Declares the Retrofit endpoints for the shopping cart and pick orders: listing, adding,
 * deleting, commenting on and re-counting items, restoring recycled items, counting, picking, and
 * checking store campaigns. Items are named by an id or serialNo that is filled into the URL path,
 * and most writes return only a BaseResponse.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.CartListRequest
import com.dorravik.jyf.app.entity.CartListVo
import com.dorravik.jyf.app.entity.CartRecyclerListVo
import com.dorravik.jyf.app.entity.CartStoreCampaignExistRequest
import com.dorravik.jyf.app.entity.CartStoreCampaignExistRes
import com.dorravik.jyf.app.entity.CommentRequest
import com.dorravik.jyf.app.entity.EmptyData
import com.dorravik.jyf.app.entity.ModifyCartItemCountReq
import com.dorravik.jyf.app.entity.ModifyCartItemCountResp
import com.dorravik.jyf.app.entity.PickOrderMarkPickedReq
import com.dorravik.jyf.app.entity.PickOrderPickReq
import com.dorravik.jyf.app.entity.ShoppingCartNumVo
import com.dorravik.jyf.app.entity.request.AddShoppingCartRequest
import com.dorravik.jyf.app.entity.response.CustomerOrderCountRes
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IShoppingCartApi {

    @POST("ecommerce/trade/cart/list/store/group")
    fun fetchCartList(@Body request: CartListRequest): Flowable<CartListVo>

    @POST("ecommerce/trade/cart")
    fun addItem(@Body request: AddShoppingCartRequest): Flowable<BaseResponse>

    @DELETE("ecommerce/trade/cart/{id}")
    fun deleteItem(@Path("id") id: String): Flowable<BaseResponse>

    @PUT("ecommerce/trade/cart/{id}/comment")
    fun putComment(@Path("id") id: String, @Body comment: CommentRequest): Flowable<BaseResponse>

    @GET("ecommerce/trade/recycle/list")
    fun getCartRecycleList(): Flowable<CartRecyclerListVo>

    /**
     * Retrofit fills only {id} and keeps the :tocart suffix literally in the same path segment.
     * Callers may omit the body, and Kotlin then passes a new EmptyData so the PUT still carries
     * one.
     */
    @PUT("ecommerce/trade/recycle/{id}:tocart")
    fun reAddToCart(@Path("id") id:String, @Body emptyData:EmptyData = EmptyData()): Flowable<BaseResponse>

    /**
     * The item is addressed by serialNo rather than id, and the new quantity goes in
     * ModifyCartItemCountReq. Unlike the other item writes, this call returns a typed response.
     */
    @PUT("/ecommerce/trade/cart/{serialNo}/qty")
    fun modifyCartItemCount(@Path("serialNo") serialNo: String, @Body modifyCartItemCountReq: ModifyCartItemCountReq): Flowable<ModifyCartItemCountResp>

    @GET("ecommerce/trade/cart/count")
    fun getShoppingCartCount(): Flowable<ShoppingCartNumVo>

    /**
     * pickOrder and markPickedOrder both PUT to user-scoped paths with no id, so the entries they
     * affect are given only by the request body.
     */
    @PUT("ecommerce/trade/cart/user/pick")
    fun pickOrder(@Body req: PickOrderPickReq): Flowable<BaseResponse>


    @PUT("ecommerce/trade/cart/user/markpicked")
    fun markPickedOrder(@Body req: PickOrderMarkPickedReq): Flowable<BaseResponse>

    /**
     * Unlike the trade paths, this endpoint sits under the v2 campaign prefix and takes a
     * CartStoreCampaignExistRequest as its POST body.
     */
    @POST("v2/ecommerce/campaign/campaign/store-exist-campaign")
    fun cartStoreCompaignExist(@Body request: CartStoreCampaignExistRequest): Flowable<CartStoreCampaignExistRes>

    /**
     * 删除拿货单
     */
    @DELETE("ecommerce/trade/cart/user/{serialNo}")
    fun deleteOrder(@Path("serialNo") serialNo: String): Flowable<BaseResponse>

    /**
     * 获取客户拿货单统计数量
     */
    @GET("ecommerce/trade/cart/user/count")
    fun customerOrderCount(): Flowable<CustomerOrderCountRes>
}
