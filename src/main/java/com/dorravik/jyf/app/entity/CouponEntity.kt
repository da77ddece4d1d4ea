package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import java.io.Serializable

/**
 * 优惠券。couponType 是 PLATFORM 或 STORE；couponStatus 是 AVAILABLE、NOT_START、OWNED、USED、EXPIRED
 * 或 OUT_OF_STOCK；checkedFlag 是 Y/N
 */
data class CouponEntity(
        val couponId: String? = null,
        val campaignId: String? = null,
        val insId: String? = null,
        val couponType: String? = null,
        var couponStatus: String? = null,
        var checkedFlag: String? = null,
        val displayName: String? = null,
        val storeId: String? = null,
        val storeName: String? = null,
        val value: String? = null,
        val threshold: String? = null,
        val noLimit: String? = null,
        val startTime: String? = null,
        val endTime: String? = null,
        val validDays: String? = null,
        val notAvailableReason: String? = null,
        val recommendMsg: String? = null,
        val nextStepAddOnMsg: String? = null,
        val nextStepCouponId: String? = null,
        val nextStepCampaignId: String? = null,
        val nextStepInsId: String? = null
) : Serializable {

    /**
     * 没有 displayName 时按券类型显示
     */
    val realDisplayName: String?
        get() = if (!displayName.isNullOrBlank()) displayName else ResourceUtil.getString(
                if (couponType == "PLATFORM") R.string.coupon_name_platform else R.string.coupon_name_store)

    /**
     * 领券失败时按错误码更新券的状态，状态有变化时返回 true
     */
    fun onAcquireError(code: String?): Boolean {
        // Out of stock is checked first, so this method and onAcquireErrorIgnoreStock differ only
        // for this code.
        if (code == ERROR_OUT_OF_STOCK) {
            couponStatus = "OUT_OF_STOCK"
            return true
        }
        return onAcquireErrorIgnoreStock(code)
    }

    /**
     * 同 onAcquireError，但不处理券已领完
     */
    fun onAcquireErrorIgnoreStock(code: String?): Boolean {
        // Only the limit and expiry codes change the status; any other code, null included,
        // returns false and leaves couponStatus as it was.
        couponStatus = when (code) {
            ERROR_RECEIVED_LIMIT -> "OWNED"
            ERROR_EXPIRED -> "EXPIRED"
            else -> return false
        }
        return true
    }

    /**
     * Error codes from the server, matched against the code passed in with ==.
     */
    companion object {
        private const val ERROR_OUT_OF_STOCK = "COUPON_OUT_OF_STOCK"
        private const val ERROR_RECEIVED_LIMIT = "COUPON_RECEIVED_LIMIT"
        private const val ERROR_EXPIRED = "COUPON_EXPIRED"
    }
}
