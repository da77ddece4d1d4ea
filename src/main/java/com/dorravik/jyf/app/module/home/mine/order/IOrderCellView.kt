/*
 * Callbacks through which a view gets the results of resettling or evaluating an order.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.SettleResp

interface IOrderCellView : BaseUi {
    fun orderResettleSuccess(settleResp: SettleResp)
    fun orderEvaluateSuccess(it: BaseResponse)
}
