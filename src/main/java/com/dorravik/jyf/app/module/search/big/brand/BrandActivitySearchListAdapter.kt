/*
 * Builds the brand-activity search request and turns each returned page into live or preview card
 * cells. The list framework reads getType, getParam, getUrl and usePostMethod to send a POST
 * carrying the keyword. It then calls createCells for the first page and appendCells for later
 * pages, and both go through buildCells. updateParam and setSource only store the keyword and
 * source tag, which are read the next time a request is sent or cells are built.
 */
package com.dorravik.jyf.app.module.search.big.brand

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.request.ActivitySearchActivityReq
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell
import com.dorravik.jyf.app.module.home.index.preview.PreviewCardCell
import com.dorravik.jyf.app.module.search.big.DefaultCategory
import java.lang.reflect.Type

class BrandActivitySearchListAdapter(val ui: BaseUi) : RequestAdapter<BrandCardVo>() {
    /**
     * Null until updateParam runs; getParam sends it with null replaced by an empty string.
     */
    private var keyWord: String? = null
    /**
     * Null until setSource runs; buildCells then falls back to DefaultCategory.
     */
    private var source: String? = null

    override fun getType(): Type {
        return object : TypeToken<ListData<BrandCardVo>>() {}.type
    }

    override fun getParam(): BaseListRequest {
        return ActivitySearchActivityReq(keyWord ?: "")
    }

    override fun getUrl(): String {
        return "v2/activity/es/search-activity"
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    override fun createCells(listData: ListData<BrandCardVo>): List<BaseRecyclerCell<*, *>> {
        return buildCells(listData)
    }

    override fun appendCells(data: ListData<BrandCardVo>): List<BaseRecyclerCell<*, *>> {
        return buildCells(data)
    }

    private fun buildCells(data: ListData<BrandCardVo>): List<BaseRecyclerCell<*, *>> {
        val cellList: MutableList<BaseRecyclerCell<*, *>> = ArrayList()
        // Taken once per page so every card is checked against the same instant.
        val current = System.currentTimeMillis()
        val from = source ?: DefaultCategory.getCategory()
        for (brand in data.list) {
            // Dropping cards that lack either time is what keeps the !! reads below from throwing.
            if (brand.startTimeInMillisecond == null || brand.endTimeInMillisecond == null) {
                continue
            }
            if (brand.endTimeInMillisecond!! <= current) {
                continue  // 已经过期的活动不展示
            }
            // Cards for which ChannelManager.hideRedEnvelopForBzb returns true for their
            // categoryUuid are left out.
            if (ChannelManager.hideRedEnvelopForBzb(brand.categoryUuid)){
                continue
            }
            // Example: start 10:00, end 12:00. At 09:00 the card is CHANNEL_WARM_UP and becomes a
            // PreviewCardCell. At 11:00 it is CHANNEL_LIVE and becomes a LiveCardCell. At 12:00 or
            // later it was already skipped above. A start equal to now counts as live.
            val sessionStatus =
                if (brand.startTimeInMillisecond!! > current) "CHANNEL_WARM_UP" else "CHANNEL_LIVE"
            when (sessionStatus) {
                "CHANNEL_LIVE" -> {
                    cellList.add(
                        LiveCardCell(
                            brand,
                            ui,
                            true,
                            false,
                            from
                        )
                    )
                }
                "CHANNEL_WARM_UP" -> {
                    cellList.add(
                        PreviewCardCell(
                            brand,
                            ui,
                            true,
                            false,
                            from
                        )
                    )
                }
            }
        }
        return cellList
    }

    /**
     * Does not refresh by itself; the fragment's updateParam calls triggerRefresh afterwards.
     */
    fun updateParam(keyWord: String) {
        this.keyWord = keyWord
    }

    fun setSource(source: String) {
        this.source = source
    }
}
