/*
 * Sends card exposure events once per card per page, using in-memory sets as the deduplication
 * record. Activity cards are grouped by page identifier plus a localized live/preview label.
 * Product cards are grouped by an integer page identifier. clearActivityCard discards a page's
 * activity set so that its cards can be reported again. Calls that lack a page identifier or
 * activity ID are ignored.
 */
package com.dorravik.jyf.app.utils

import unnamed.toResourceString
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager

/**
 * 活动和商品卡片曝光统计工具
 */
object CardStatUtils {

    /**
     * The key is the page identifier joined with the live/preview label; the values are activity
     * IDs already reported.
     */
    private val activityMap = HashMap<String, HashSet<String>>()

    /**
     * The values are activityID and productId concatenated; a null productId becomes the text
     * "null".
     */
    private val productMap = HashMap<Int, HashSet<String>>()

    /**
     * 活动卡片曝光统计
     *
     * @param hashCode 页面标识，为了区分每个页面
     * @param activityID 活动ID, 用于去重
     * @param brandName 品牌名
     * @param isLive 是否直播中
     * @param source 来源
     */
    fun statActivityCard(hashCode: String?, activityID: String?, brandName: String?, isLive: Boolean, source: String) {
        if (hashCode == null || activityID == null) return

        val isLiveStr = getIsLiveText(isLive)

        var hasStat = false
        // The same page keeps separate sets for live and preview cards.
        val fragmentKey = hashCode + isLiveStr
        if (!activityMap.containsKey(fragmentKey)) {
            activityMap[fragmentKey] = HashSet()
        }
        // HashSet.add returns true only for an ID not yet in the set, so repeats send nothing.
        if (activityMap[fragmentKey]?.add(activityID) ?: true) {
            hasStat = true
        }
        if (hasStat) {
            // A blank source is replaced by the localized "other" string.
            val sourceStr = if (source.isBlank()) R.string.other.toResourceString() else source
            // The source value is the live/preview label, an underscore, then the source.
            // user_level is empty when there is no login result.
            StatController.onEventWithParams("activity_card_view", mapOf(
                "source" to isLiveStr + "_" + sourceStr,
                "user_level" to (LoginManager.getLoginResult()?.memberInfo?.vipLevel ?: ""),
                "activity_id" to activityID,
                "brand_name" to (brandName ?: "")
            ))
        }
    }

    private fun getIsLiveText(isLive: Boolean): String {
        return if (isLive) {
            R.string.live2.toResourceString()
        } else {
            R.string.preview.toResourceString()
        }
    }


    fun clearActivityCard(hashCode: String, isLive: Boolean) {
        val isLiveStr = getIsLiveText(isLive)
        val fragmentKey = hashCode + isLiveStr
        activityMap.remove(fragmentKey)
    }

    /**
     * 商品卡片曝光统计
     *
     * @param hashCode 页面标识，为了区分每个页面
     * @param source 来源
     */
    fun statProductCard(hashCode: Int?, activityID: String?, productId: String?, brandName: String?, source: String) {
        if (hashCode == null || activityID == null) return

        var hasStat = false
        if (!productMap.containsKey(hashCode)) {
            productMap[hashCode] = HashSet()
        }
        if (productMap[hashCode]?.add(activityID + productId) ?: true) {
            hasStat = true
        }
        if (hasStat) {
            val sourceStr = if (source.isBlank()) R.string.other.toResourceString() else source
            // Unlike activity events, the source has no live/preview prefix, and the activity ID
            // is used only for deduplication.
            StatController.onEventWithParams("product_card_view", mapOf(
                "source" to sourceStr,
                "user_level" to (LoginManager.getLoginResult()?.memberInfo?.vipLevel ?: ""),
                "product_id" to (productId ?: ""),
                "brand_name" to (brandName ?: "")
            ))
        }
    }

}
