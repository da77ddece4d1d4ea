package com.dorravik.jyf.app.database.entity

/**
 * A follow coupon campaign already taken for a shop, stored in the `follow_coupom_item` table.
 */
data class FollowCouponItem(val campaignId: String, val storeId: String)
