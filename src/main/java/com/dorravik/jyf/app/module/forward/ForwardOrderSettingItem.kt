package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * 客户下单的设置项
 */
enum class ForwardOrderSettingItem(val title: String, val des: String) {

    /**
     * Titles and descriptions are resolved once, when the enum first loads, and do not follow a
     * later language change.
     */
    SHOW_CONTACTS(ResourceUtil.getResString(R.string.show_my_contacts), ResourceUtil.getResString(R.string.show_my_contacts_des)),

    ENABLE_FILL_ADDRESS(ResourceUtil.getResString(R.string.enable_fill_address), ResourceUtil.getResString(R.string.enable_fill_address_des))
}
