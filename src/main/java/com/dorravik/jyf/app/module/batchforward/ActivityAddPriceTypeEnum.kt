package com.dorravik.jyf.app.module.batchforward

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * 活动加价方式, saved by name in the activity's row (increaseType / onekeyIncreaseType)
 */
enum class ActivityAddPriceTypeEnum(val label: String) {

    /**
     * Stored by name, so renaming a constant breaks the rows saved under the old name.
     */
    none(ResourceUtil.getResString(R.string.not_add_price)),//不加价

    suggest(ResourceUtil.getResString(R.string.suggest_price)),//建议售价

    custom(ResourceUtil.getResString(R.string.percent_add_price)),//按百分比加价

    custom_absolute(ResourceUtil.getResString(R.string.add_price_self))//按金额加价
}
