package com.dorravik.jyf.app.database.dao

import com.dorravik.jyf.app.database.entity.FollowCouponItem

interface FollowCouponItemDao {
    fun insert(item: FollowCouponItem)
    /**
     * Null when this shop's campaign coupon has not been stored as taken.
     */
    fun findByStoreIdAndCampaignId(storeId: String?, campaignId: String?): FollowCouponItem?
}
