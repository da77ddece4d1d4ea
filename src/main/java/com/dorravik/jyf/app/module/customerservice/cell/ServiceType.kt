package com.dorravik.jyf.app.module.customerservice.cell

/**
 * 客服中心列表的行类型：在线客服、微信客服、常见问题标题、常见问题
 */
enum class ServiceType {
    /**
     * Reordering these constants changes their ordinals and the order of values().
     */
    CUSTOMER_SERVICE, WECHAT, QA_TITLE, QA
}
