/*
 * Builds support-channel descriptors for pre-sale, after-sale and complaint service. Each one
 * carries a localized title, an icon and fixed ids, and its group id is picked from the logged-in
 * member's VIP level. A string key selects one of the three, and complaint is the fallback.
 */
package com.dorravik.jyf.app.module.customerservice

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager

/**
 * 客服类型
 */
class CustomerServiceType(val title: String, val groupId: Long, val iconRes: Int, val robotId: Long, val faqId: Long) {
    /**
     * These are functions rather than constants, so the title and group id are read again on every
     * call.
     */
    companion object {

        /**
         * 售前客服
         */
        fun PRE_SALE(): CustomerServiceType {
            return CustomerServiceType(
                    ResourceUtil.getString(R.string.pre_sale_customer_client),
                    groupIdByUserLevel(),
                    R.drawable.pre_sale,
                    3398728,
                    2875532)
        }

        /**
         * 售后客服
         */
        fun AFTER_SALE(): CustomerServiceType {
            // Shares robotId and faqId with COMPLAINT; only the title and icon differ.
            return CustomerServiceType(
                    ResourceUtil.getString(R.string.after_sale_customer_client),
                    groupIdByUserLevel(),
                    R.drawable.after_sale,
                    3398728,
                    2869531)
        }

        /**
         * 投诉客服
         */
        fun COMPLAINT(): CustomerServiceType {
            return CustomerServiceType(
                    ResourceUtil.getString(R.string.complaint),
                    groupIdByUserLevel(),
                    R.drawable.feedback,
                    3398728,
                    2869531)
        }

        /**
         * 根据用户等级获取groupId
         */
        private fun groupIdByUserLevel(): Long {
            // A null login result, member info or level falls through to the else branch.
            val vipLevel = LoginManager.getLoginResult()?.memberInfo?.vipLevel
            // For example, "VIP400" gives 398415338, and "VIP9" or null gives the same id as VIP0.
            return when (vipLevel) {
                "VIP0", "VIP100", "VIP200" -> 398416364

                "VIP300", "VIP400", "VIP500" -> 398415338

                else -> 398416364
            }
        }
    }
}

fun toCustomerServiceType(type: String?): CustomerServiceType? {
    return try {
        // Null or any key other than the two literals yields COMPLAINT.
        when {
            "PRE_SALE" == type -> CustomerServiceType.PRE_SALE()
            "AFTER_SALE" == type -> CustomerServiceType.AFTER_SALE()
            else -> CustomerServiceType.COMPLAINT()
        }
    } catch (e: Exception) {
        // If building the descriptor throws, the caller gets null instead of the exception.
        null
    }
}
