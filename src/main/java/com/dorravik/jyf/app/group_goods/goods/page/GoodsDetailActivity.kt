package com.dorravik.jyf.app.group_goods.goods.page

import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo

/**
 * 拼团工具活动的商品列表，每个商品带它的素材宫格（page_code 105，由 CommonActivity 承载）。
 * argument: activity_uuid
 */
class GoodsDetailActivity : EasyerListFragment<ToolActivityGoodInfo>() {

    var activityUuid: String? = null

    /**
     * Lazy, so activityUuid is read once, when the list first asks for its adapter. Later changes
     * to it are not seen.
     */
    private val mRequestAdapter by lazy(LazyThreadSafetyMode.NONE) { ToolGoodsListRequestAdapter(activityUuid) }

    override fun getRequestAdapter(): RequestAdapter<*> = mRequestAdapter

    fun refresh() {
        triggerRefresh()
    }
}
