/*
 * Declares Retrofit calls for member and shipping order addresses, each returning a Flowable that
 * sends the request when subscribed. Most serialize a request object as the body. The address list
 * call takes an optional keyword query, and the shipping order update fills a path segment. The
 * address resolution call posts form fields to an absolute URL, which Retrofit uses in place of
 * the configured base URL.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.MemberAddressResp
import com.dorravik.jyf.app.entity.MemberAllAddressResp
import com.dorravik.jyf.app.entity.ModifyShippingOrderAddressRequest
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.UUIDAddressRequest
import com.dorravik.jyf.app.entity.request.CustomerAddressReq
import com.dorravik.jyf.app.entity.response.AddressResolveResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 地址接口
 */
interface IAddressApi {

    @POST("v2/ecommerce/app/member/deleteAddress")
    fun deleteMemberAddress(@Body request: UUIDAddressRequest): Flowable<BaseResponse>

    @POST("v2/ecommerce/app/member/address")
    fun getMemberAddress(@Body request: UUIDAddressRequest): Flowable<MemberAddressResp>

    @POST("ecommerce/member/app/customer/address/query")
    fun getCustomerAddress(@Body request: CustomerAddressReq): Flowable<MemberAddressResp>

    /**
     * With the default null keyword, Retrofit leaves the keyword parameter out of the query
     * string, so the request carries no keyword filter.
     */
    @GET("v2/ecommerce/app/member/addressList")
    fun getMemberAllAddress(@Query("keyword") keyWord: String? = null): Flowable<MemberAllAddressResp>

    @POST("v2/ecommerce/app/member/address/updateDefaultAddress")
    fun setDefaultMemberAddress(@Body request: UUIDAddressRequest): Flowable<BaseResponse>

    @POST("v2/ecommerce/app/member/saveAddress")
    fun saveMemberAddress(@Body saveAddressReq: SaveAddressReq): Flowable<BaseResponse>

    /**
     * Retrofit URL-encodes shippingOrderNo before putting it into the path, so a value containing
     * a slash stays inside one path segment.
     */
    @PUT("ecommerce/trade/shipping/{shippingOrderNo}/address")
    fun modifyShippingOrderAddress(@Path("shippingOrderNo") shippingOrderNo: String,
                                   @Body request: ModifyShippingOrderAddressRequest): Flowable<BaseResponse>



    /**
     * 通过系统地址解析接口, 解析地址
     * 正式: https://kop.kuaidihelp.com/api
     */
    @FormUrlEncoded
    @POST("https://kop.kuaidihelp.com/api")
    fun getResolvedAddress(@FieldMap fields: Map<String, String>): Flowable<AddressResolveResponse>

}
