package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * 转发加价策略, saved by name under "add_price_strategy"
 */
enum class AddPriceStrategy(val title: String) {

    ADD_PRICE_NONE(ResourceUtil.getResString(R.string.not_add_price)),

    ADD_PRICE_5(ResourceUtil.getString(R.string.add_price_yuan, 5)),

    ADD_PRICE_10(ResourceUtil.getString(R.string.add_price_yuan, 10)),

    ADD_PRICE_20(ResourceUtil.getString(R.string.add_price_yuan, 20)),

    ADD_PRICE_CUSTOM(ResourceUtil.getResString(R.string.custom_add_price))
}
