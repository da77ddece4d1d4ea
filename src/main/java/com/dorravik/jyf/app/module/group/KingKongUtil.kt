/*
 * Looks up a KingKongDistrict by matching a name against the last path segment of each cached
 * district URL. When nothing matches, it falls back to built-in entries, and it also maps auth
 * types to page names. It only reads the KING_KONG_DISTRICTS list from FileCache and never writes
 * it.
 */
package com.dorravik.jyf.app.module.group

import android.net.Uri
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.KingKongDistrict
import unnamed.toResourceString

object KingKongUtil {

    fun findKingKongDistrict(name: String): KingKongDistrict {
        var result: KingKongDistrict? = null

        // If the cache holds no list, the lookup is skipped and the fallback applies. When several
        // entries match, find returns the first.
        FileCache.getInstanceDelegate().get<List<KingKongDistrict>>("KING_KONG_DISTRICTS")?.let {

            result = it.find { item ->
                val uri = Uri.parse(item.url)
                // For example, a url ending in /group_warehouse_activity matches the name
                // group_warehouse_activity, because the query string is not part of the last
                // segment.
                uri?.lastPathSegment == name
            }
        }
        if (result == null) {
            // Any unknown name gets the goods_follow entry, so the method always returns a result.
            result = when (name) {
                "group_unauth_activity" -> KingKongDistrict("", "", R.string.brand_direct.toResourceString(), R.string.brand_direct_des.toResourceString())
                "group_warehouse_activity" -> KingKongDistrict("", "", R.string.warehouse_direct.toResourceString(), R.string.warehouse_direct_des.toResourceString())
                else -> KingKongDistrict("", "", R.string.goods_follow.toResourceString(), R.string.goods_follow_des.toResourceString())
            }

        }
        return result!!
    }

    /**
     * 根据授权认证获取king kong名称
     */
    fun getKingKongNameByAuthType(authType: String): String {
        // Any other auth type, including an empty string, gets the follow-order page name.
        return when (authType) {
            "BRAND_AUTH" -> R.string.page_brand_auth.toResourceString()
            "WAREHOUSE_AUTH" -> R.string.page_warehouse.toResourceString()
            else -> R.string.page_follow_order.toResourceString()
        }
    }
}
