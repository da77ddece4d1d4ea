package com.dorravik.jyf.app.module.home.mine.order.cell

import android.content.Context
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.RefundNumLimitResp
import com.dorravik.jyf.app.entity.SkuVo

/**
 * A goods line of an order, told by OrderDetailCellPresenter how its requests ended.
 */
interface IOrderDetailCellView : BaseUi {
    fun orderMarkSuccess(remark: String)
    fun refundOrderItemSuccess()
    /**
     * Carries the order and item numbers through to the refund that follows.
     */
    fun refundLimitNum(context: Context, it: RefundNumLimitResp, orderNo: String, orderItemNo: String)
    /**
     * After an after-sales check, exactly one of these two is called.
     */
    fun conformWithRmaCondition(canRmaSubmitResp: CanRmaSubmitResp)
    /**
     * All four values may be null.
     */
    fun notConformWithRmaCondition(message: String?, customerServiceUrl: String?, categoryName: String?, customerServiceId: String?)
    fun onGoodDetailLoad(list: List<SkuVo>?)
}
