package com.dorravik.jyf.app.module.customerservice

/**
 * Any other string, null included, maps to COMPLAINT. The result is null only when building the
 * type throws.
 */
fun toCustomerServiceType(type: String?): CustomerServiceType? {
    return try {
        when {
            "PRE_SALE" == type -> CustomerServiceType.PRE_SALE()
            "AFTER_SALE" == type -> CustomerServiceType.AFTER_SALE()
            else -> CustomerServiceType.COMPLAINT()
        }
    } catch (e: Exception) {
        null
    }
}
