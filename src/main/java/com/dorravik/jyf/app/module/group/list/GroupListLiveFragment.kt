/*
 * Shows a paged list of live-channel activity cards, fetched through a request provider built from
 * authType and drawn by one shared cell creator. Set authType before initPage runs, since it is
 * read only there.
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

class GroupListLiveFragment : BaseGroupListListFragment() {
    private lateinit var listRequestProvider: ActivityRequestProvider
    var initClassificationId: String? = null
    var authType: String?= null
    private val cellCreator = ActivityCellCreator("CHANNEL_LIVE", this, true, true)

    override fun initPage() {
        // Assigned before super.initPage so that requestProvider and createPageLoader find it set,
        // because reading the lateinit field before then throws. A null authType becomes an empty
        // query entry.
        listRequestProvider =
                ActivityRequestProvider("v2/activity/es/listActivity", "CHANNEL_LIVE", queryList = listOf(authType?:""))
        super.initPage()
        cellCreator.groupActivityName = KingKongUtil.getKingKongNameByAuthType(authType?:"")
    }


    override fun requestProvider(): ActivityRequestProvider {
        return listRequestProvider
    }

    override fun createPageLoader(): PageLoader<BrandCardVo> {
        // requireView throws if the view does not exist yet, and mAdapter!! throws when the
        // adapter is null.
        return PageLoader<BrandCardVo>(requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view), mAdapter!!, listRequestProvider).apply {
            cellCreator = this@GroupListLiveFragment.cellCreator
        }
    }

    override fun queryInitClassificationId(): String? {
        return initClassificationId
    }

    // Broadcasts the live list's item count on the event bus
    override fun onTotalCountUpdate(count: Int) {
        Apollo.emit("group_live_item_count", count)
    }
}
