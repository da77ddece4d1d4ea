/*
 * Sets up the warm-up group list. initPage builds an ActivityRequestProvider for the
 * "CHANNEL_WARM_UP" listing, filtered by the auth type. createPageLoader binds that provider and a
 * shared cell creator to the base list RecyclerView. Total counts are re-emitted through Apollo.
 * setAuthType must be called before initPage, because the auth type is read only when the provider
 * is built.
 */
package com.dorravik.jyf.app.module.group.list

import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.module.group.KingKongUtil
import com.dorravik.jyf.app.module.home.index.ActivityCellCreator
import com.dorravik.jyf.app.module.home.index.ActivityRequestProvider
import com.lorsalix.apollo.core.Apollo

/**
 * desc:  预热拼团列表
 */
class GroupListPreviewFragment : BaseGroupListListFragment() {

    private lateinit var listRequestProvider: ActivityRequestProvider

    private val cellCreator: ActivityCellCreator = ActivityCellCreator("CHANNEL_WARM_UP", this, true, true)

    private var authType: String? = null

    private var initClassificationId: String? = null

    fun setAuthType(authType: String?) {
        this.authType = authType
    }

    fun setInitClassificationId(id: String?) {
        this.initClassificationId = id
    }

    /**
     * listRequestProvider is lateinit, so it is assigned before super.initPage(); calling
     * requestProvider() or createPageLoader() before this would throw. A null authType becomes an
     * empty query entry.
     */
    override fun initPage() {
        listRequestProvider = ActivityRequestProvider(
                "v2/activity/es/listActivity",
                initType = "CHANNEL_WARM_UP",
                queryList = listOf(authType ?: "")
        )
        super.initPage()

        cellCreator.groupActivityName = KingKongUtil.getKingKongNameByAuthType(authType ?: "")
    }

    override fun requestProvider(): ActivityRequestProvider {
        return listRequestProvider
    }

    override fun createPageLoader(): PageLoader<BrandCardVo> {
        // requireView() throws if the view is not yet created, and mAdapter!! throws if the
        // adapter is null.
        val pageLoader = PageLoader<BrandCardVo>(requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view), mAdapter!!, listRequestProvider)
        pageLoader.cellCreator = cellCreator
        return pageLoader
    }


    override fun queryInitClassificationId(): String? {
        return initClassificationId
    }


    /**
     * Publishes the count under the "group_preview_item_count" key.
     */
    override fun onTotalCountUpdate(count: Int) {
        Apollo.emit("group_preview_item_count", count)
    }


}
