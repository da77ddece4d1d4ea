/*
 * Fetches the data shown on the mine screen and pushes each result into the IMineView given to the
 * constructor. One call merges five MineModel requests into a single UserAndOrderInfo, another
 * sums the unread message counts, and a third decides whether tools are shown. Every request is
 * wrapped by async and registered with addDisposable, so BasePresenter holds each subscription.
 */
package com.dorravik.jyf.app.module.home.mine

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IMessageApi
import com.dorravik.jyf.app.entity.UserAndOrderInfo
import io.reactivex.Flowable
import io.reactivex.functions.Function5

class MinePresenter(mineView: IMineView) : BasePresenter<IMineView>(mineView) {
    private val mineModel = MineModel()

    fun getUserOrderAccountInfo() {
        // zip emits only once all five requests have each emitted, and any single failure fails
        // the whole result, so updateUserAndOrderInfo is skipped. The loading flag clears on success,
        // error or dispose.
        addDisposable(
            async(
                Flowable.zip(
                    mineModel.getUserInfo(),
                    mineModel.getOrderSumInfo(),
                    mineModel.getBalanceInfo(),
                    mineModel.getFundInfo("NO"),
                    mineModel.queryCouponCount(),
                    Function5 { userInfo, orderSumVo, accountInfoResp, fundInfoResp, couponCount ->
                    UserAndOrderInfo(userInfo, orderSumVo, accountInfoResp, fundInfoResp, couponCount)
                })
            )
                .doOnSubscribe{ ui.setRefreshing(true) }
                .doFinally { ui.setRefreshing(false) }
                .subscribe2 {
            // Receives the single UserAndOrderInfo built from the five zipped responses.
            ui.updateUserAndOrderInfo(it)
        })
    }


    /**
     * 获取消息未读数量
     */
    fun refreshMsgNum() {
        // Null counts are treated as zero, so logisticsNum 3 with systemNum null shows 3; a failed
        // request leaves the shown count unchanged.
        addDisposable(async(mNetApi.getMsgUnreadNum())
            .subscribe({ response ->
                ui.updateMsgNum((response.logisticsNum ?: 0) + (response.systemNum ?: 0))
            }, {
            }))
    }

    /**
     * 请求是否有中台服务授权
     */
    fun askToolMemberAuthorize() {
        addDisposable(async(mineModel.toolMemberAuthorize)
            .subscribe({
                // Any non-null authorizedMembers value shows the tools, while a null value or a
                // failed request hides them.
                if (it.authorizedMembers != null) {
                    ui.showTools(true)
                    return@subscribe
                }
                ui.showTools(false)
            }, {
                ui.showTools(false)
            }))
    }

    /**
     * Built on first access, which here happens only in refreshMsgNum.
     */
    private val mNetApi: IMessageApi by lazy {
        RetrofitServiceManager.create(IMessageApi::class.java)
    }
}
