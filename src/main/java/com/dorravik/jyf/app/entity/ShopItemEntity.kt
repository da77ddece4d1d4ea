package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 小店
 */
data class ShopItemEntity(
        val storeUuid: String? = null,
        val storeName: String? = null,
        val icon: String? = null,
        val type: String? = null,
        val activityCount: String? = null,
        val followerCount: String? = null,
        val hasBuyerAssurance: String? = null,
        val storeNamePinYin: String? = null,
        val storeFirstNamePinYin: String? = null
) : Serializable {
    /**
     * 首字母，不是字母的归到 "#"
     */
    val storeFirstNamePinYinWraped: String
        get() {
            // Only the first character counts. A null or empty pinyin falls to "#". For example,
            // "abc" gives "A" and "3d" gives "#".
            val first = storeFirstNamePinYin?.firstOrNull()?.toUpperCase()
            return if (first != null && first in 'A'..'Z') first.toString() else "#"
        }
}
