package com.dorravik.jyf.app.module.home.index

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.pageload.RequestProvider
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.entity.listdata.IndexListData
import com.dorravik.jyf.app.entity.request.IndexListRequest
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The request of an activity card list (the home live and preview pages, the group lists, a shop's
 * activities): the activities of one channel, narrowed to the tab last given to [updateTabInfo],
 * to a shop, or to brand authorization types.
 */
class ActivityRequestProvider(
        private val url: String,
        private val initType: String,
        private val shopId: String? = null,
        private val queryList: List<String>? = null
) : RequestProvider {

    /**
     * The tab the list shows; null lists the whole channel.
     */
    var currentTabInfo: HomeTabInfoVo? = null
        private set

    /**
     * Only stores the tab; the caller starts the reload.
     */
    fun updateTabInfo(tabInfo: HomeTabInfoVo?) {
        currentTabInfo = tabInfo
    }

    override fun getRequest(): BaseListRequest {
        // Read once, so the same tab is used throughout the request.
        val tab = currentTabInfo
        return IndexListRequest(channel = initType).apply {
            // The follow tab lists the followed brands' activities; an ad or category tab is sent
            // with its uuid and type.
            when (tab?.type) {
                "FOLLOW" -> myFollowFlag = NetBoolean.Y.name
                "TAB_TYPE_AD", "TAB_TYPE_CATEGORY" -> {
                    tabUuid = tab.uuid
                    tabType = tab.type
                }
            }
            // Sent for every tab; both are null outside shop and authorization-type lists.
            storeId = shopId
            authTypes = queryList
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic arguments for parsing.
     */
    override fun getType(): Type = object : TypeToken<IndexListData<BrandCardVo>>() {}.type

    override fun getUrl(): String = url
}
