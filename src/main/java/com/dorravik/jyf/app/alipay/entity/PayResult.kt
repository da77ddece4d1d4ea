package com.dorravik.jyf.app.alipay.entity

/**
 * 支付宝 payV2 返回的结果，resultStatus 为 9000 表示支付成功
 */
class PayResult(rawResult: Map<String, String>?) {
    /**
     * Null when the raw result or its resultStatus key is missing.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
}
