package com.dorravik.jyf.app.constant

import com.dorravik.foundation.skeleton.network.HostConfig

/**
 * PICK_ORDER_TIPS is a getter, so it follows the current H5 host.
 */
object CommonConstant {
    /**
     * 红包活动的分类 uuid
     */
    const val redEnvelopUUID = "red_envelop"

    /**
     * 预约取货指南页面
     */
    val PICK_ORDER_TIPS: String
        get() = "${HostConfig.getH5HostUrl()}pick_order/index.html"
}
