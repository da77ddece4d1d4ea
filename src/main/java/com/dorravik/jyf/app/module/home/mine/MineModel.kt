package com.dorravik.jyf.app.module.home.mine

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IAccountApi
import com.dorravik.jyf.app.api.ICouponApi
import com.dorravik.jyf.app.api.IFollowNotifyApi
import com.dorravik.jyf.app.api.IOrderApi
import com.dorravik.jyf.app.api.IToolApi
import com.dorravik.jyf.app.api.IUserApi
import com.dorravik.jyf.app.entity.AccountInfoReq
import com.dorravik.jyf.app.entity.AccountInfoResp
import com.dorravik.jyf.app.entity.FundInfoResp
import com.dorravik.jyf.app.entity.FundReq
import com.dorravik.jyf.app.entity.MineCouponReq
import com.dorravik.jyf.app.entity.MineCouponResp
import com.dorravik.jyf.app.entity.OrderSumVo
import com.dorravik.jyf.app.entity.SetFolledNotifyReq
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.entity.response.ToolAuthorizedMemberResp
import io.reactivex.Flowable

/**
 * 我的页面及其子页面的数据：用户、订单统计、余额、红包、优惠券数、关注通知方式、中台授权
 */
class MineModel : BaseModel() {
    /**
     * Each service is created on first use, so a page that calls only one API creates only that
     * one.
     */
    private val userApi by lazy { RetrofitServiceManager.create(IUserApi::class.java) }
    private val orderApi by lazy { RetrofitServiceManager.create(IOrderApi::class.java) }
    private val accountApi by lazy { RetrofitServiceManager.create(IAccountApi::class.java) }
    private val couponApi by lazy { RetrofitServiceManager.create(ICouponApi::class.java) }
    private val followNotifyApi by lazy { RetrofitServiceManager.create(IFollowNotifyApi::class.java) }
    private val toolApi by lazy { RetrofitServiceManager.create(IToolApi::class.java) }

    fun getUserInfo(): Flowable<UserInfo> = userApi.getUserInfo()

    fun getOrderSumInfo(): Flowable<OrderSumVo> = orderApi.getOrderSumInfo()

    /**
     * 余额
     */
    fun getBalanceInfo(): Flowable<AccountInfoResp> = accountApi.getAccountInfo(AccountInfoReq())

    /**
     * 各资金账户；queryWillExpire 为 YES 时同时统计即将过期的金额
     */
    fun getFundInfo(queryWillExpire: String): Flowable<FundInfoResp> = accountApi.getFundInfo(FundReq(queryWillExpire))

    /**
     * 未使用优惠券的数量，只取第一页的一条
     */
    fun queryCouponCount(): Flowable<MineCouponResp<*>> =
            couponApi.queryMineCoupons(MineCouponReq(MineCouponReq.getRequestParam(0)).apply { pageSize = 1 })
                    .map<MineCouponResp<*>> { it }

    /**
     * 把关注通知方式应用到所有已关注的品牌
     */
    fun setFollowedNotify(types: List<String>): Flowable<BaseResponse> = followNotifyApi.setFollowedNotify(SetFolledNotifyReq(types))

    /**
     * 中台服务授权
     */
    val toolMemberAuthorize: Flowable<ToolAuthorizedMemberResp>
        get() = toolApi.getToolMemberAuthorize()
}
