package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper

/**
 * The forward settings saved by ForwardSettingActivity, with their values before any save.
 */
object ForwardDefaults {

    fun defaultPictureShareStrategy(): PictureShareStrategy {
        // Stored by name. An unknown or renamed name falls back to ONE_PICTURE_WITH_INFO. Keys
        // must match the ones ForwardSettingActivity writes.
        val name = SharedPrefHelper.getInstance().getStringValue("picture_share_strategy", PictureShareStrategy.ONE_PICTURE_WITH_INFO.name)
        return PictureShareStrategy.values().firstOrNull { it.name == name } ?: PictureShareStrategy.ONE_PICTURE_WITH_INFO
    }

    /**
     * 加价金额(元), 0 when the suggested price is used
     */
    fun defaultAddAmount(): Int = SharedPrefHelper.getInstance().getIntValue("add_price_amount", 0)

    fun defaultCustomerOrderActive(): Boolean = SharedPrefHelper.getInstance().getBooleanValue("forward_open_customer_order", false)

    fun defaultShowMyContacts(): Boolean = SharedPrefHelper.getInstance().getBooleanValue("forward_show_my_contacts", true)

    fun defaultEnableFillAddress(): Boolean = SharedPrefHelper.getInstance().getBooleanValue("forward_enable_fill_address", true)
}
