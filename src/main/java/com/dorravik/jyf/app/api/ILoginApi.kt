package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.BindChannelAndPhoneReq
import com.dorravik.jyf.app.entity.BindPhoneAndChannelIdReq
import com.dorravik.jyf.app.entity.BindVerifyCodeReq
import com.dorravik.jyf.app.entity.LoginReq
import com.dorravik.jyf.app.entity.LoginResult
import com.dorravik.jyf.app.entity.LoginVerifyCodeReq
import com.dorravik.jyf.app.entity.SignOutReq
import com.dorravik.jyf.app.entity.VerifyCodeResp
import com.dorravik.jyf.app.entity.WechatLoginReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 登录接口：手机验证码登录，微信登录及绑定手机号，退出登录
 */
interface ILoginApi {

    /**
     * 发送登录验证码
     */
    @POST("ecommerce/member/app/login/verifyCode")
    fun loginVerifyCode(@Body req: LoginVerifyCodeReq): Flowable<VerifyCodeResp>

    /**
     * 手机号 + 验证码登录
     */
    @POST("ecommerce/member/app/login")
    fun login(@Body req: LoginReq): Flowable<LoginResult>

    /**
     * 微信授权码登录；未绑定手机号时需再绑定
     */
    @POST("ecommerce/member/app/login/channel")
    fun wechatLogin(@Body req: WechatLoginReq): Flowable<LoginResult>

    /**
     * 用微信授权码绑定手机号
     */
    @POST("ecommerce/member/app/channel/bindPhone")
    fun bindChannelAndPhone(@Body req: BindChannelAndPhoneReq): Flowable<LoginResult>

    /**
     * 发送绑定手机号的验证码
     */
    @POST("ecommerce/member/app/channel/bindVerifyCode")
    fun bindVerifyCode(@Body req: BindVerifyCodeReq): Flowable<VerifyCodeResp>

    /**
     * 用验证码把手机号绑定到微信用户
     */
    @POST("ecommerce/member/app/channel/bindPhoneAndChannelId")
    fun bindPhoneAndChannelId(@Body req: BindPhoneAndChannelIdReq): Flowable<LoginResult>

    /**
     * 退出登录
     */
    @POST("ecommerce/member/app/logout")
    fun signOut(@Body req: SignOutReq): Flowable<BaseResponse>
}
