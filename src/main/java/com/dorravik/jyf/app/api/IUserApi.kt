/*
 * Declares Retrofit endpoints for the member's profile, share-to ordering settings and invitation
 * code, each returned as an RxJava Flowable.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.app.entity.InvitationCodeResp
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.entity.response.ForwardInfoResponse
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * 用户基本信息等
 */
interface IUserApi {

    /**
     * Takes no parameters, so the query carries no member id in its path or body.
     */
    @GET("ecommerce/member/app/memberInfo/query")
    fun getUserInfo() : Flowable<UserInfo>

    /**
     * 获取分享到朋友到圈排序信息
     */
    @GET("ecommerce/member/app/member/forward/info")
    fun getMemberForwardInfo(): Flowable<ForwardInfoResponse>

    /**
     * 保存分享到
     */
    @PUT("ecommerce/member/app/member/forward/info/save")
    fun saveMemberForwardInfo(@Body forwardInfo: ForwardInfo): Flowable<BaseResponse>

    /**
     * Fetches the invitation code by GET with no arguments, parsed as InvitationCodeResp.
     */
    @GET("ecommerce/member/app/invitationCode/query")
    fun getInvitationCode(): Flowable<InvitationCodeResp>
}
