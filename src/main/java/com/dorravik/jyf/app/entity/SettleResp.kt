package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

/**
 * 下单结算的结果，交给支付页
 */
class SettleResp : BaseResponse(), Serializable {

    /**
     * 支付单号和应付金额
     */
    var unionPayNo: String? = null
    var payAmount: String? = null

    /**
     * A nested type with no members of its own.
     */
    class CollectUnavailableDataListBean : Serializable
}
