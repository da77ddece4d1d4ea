/*
 * Turns a page of BrandCardVo items into recycler cells and picks the cell type from the channel
 * string given at construction. Items whose category ChannelManager flags are skipped. Channels
 * other than the two handled produce no cells.
 */
package com.dorravik.jyf.app.module.home.index

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.pageload.CellCreator
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell
import com.dorravik.jyf.app.module.home.index.preview.PreviewCardCell

class ActivityCellCreator(private val channel: String, private val ui: BaseUi, private var notFromShop: Boolean, private var showShop: Boolean ) : CellCreator<BrandCardVo> {

    var groupActivityName: String? = null
    /**
     * Read once when the creator is built. It only supplies the fallback label when
     * groupActivityName is null.
     */
    var tabInfo: HomeTabInfoVo? = HomeTabCacheManager.getCache()[0]

    override fun createCells(pageData: List<BrandCardVo>?): List<BaseRecyclerCell<*, *>> {
        val cells = ArrayList<BaseRecyclerCell<*, *>>()

        // A null page yields an empty list.
        pageData?.forEach {

            // 需要隐藏的类目不生成卡片
            if (ChannelManager.hideRedEnvelopForBzb(it.categoryUuid)) {
                return@forEach
            }

            when (channel) {
                "CHANNEL_LIVE" -> {
                    // The label prefers groupActivityName and falls back to the cached tab's name,
                    // which may itself be null.
                    cells.add(LiveCardCell(it, ui, notFromShop, showShop, groupActivityName ?: tabInfo?.name))
                }

                "CHANNEL_WARM_UP" -> {
                    cells.add(PreviewCardCell(it, ui, notFromShop, showShop, groupActivityName ?: tabInfo?.name))
                }
            }
        }
        return cells
    }
}
