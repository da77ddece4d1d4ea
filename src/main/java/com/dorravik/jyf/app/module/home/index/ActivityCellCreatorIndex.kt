/*
 * Turns a page of BrandBannerVo items into recycler cells for the home index list. Each item
 * becomes at most one cell, chosen by its first populated field in a fixed order: banner, ad
 * group, brand card, embed URL, then campaign. Items that match none of these are dropped. The
 * constructor flags, the fragment manager and the tab info are only passed through to the cells
 * built here.
 */
package com.dorravik.jyf.app.module.home.index

import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.AdGroupVo
import com.dorravik.jyf.app.entity.BrandBannerVo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import com.dorravik.jyf.app.module.home.index.live.AdGroupCell
import com.dorravik.jyf.app.module.home.index.live.ILiveView
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell

class ActivityCellCreatorIndex(
    private val ui: BaseUi,
    private var notFromShop: Boolean,
    private var showShop: Boolean,
    private val fm: FragmentManager
) {

    /**
     * Read from the first cache entry when the creator is built; its name is handed to every
     * LiveCardCell made afterwards.
     */
    var tabInfo: HomeTabInfoVo? = HomeTabCacheManager.getCache()[0]

    /**
     * Builds a new list on each call; a null datas gives an empty list.
     */
    fun createCells(
        isFirstPage: Boolean,
        datas: List<BrandBannerVo>?
    ): List<BaseRecyclerCell<*, *>> {
        val cells = ArrayList<BaseRecyclerCell<*, *>>()
        if (datas != null) {
            for ((index, data) in datas.withIndex()) {
                if (data.banner != null) {
                    // Only the very first item of the first page gets a BannerCell; a banner at
                    // index 0 on a later page becomes a BannerFeedCell.
                    if (index == 0 && isFirstPage) {
                        cells.add(
                            BannerCell(
                                ui as ILiveView,
                                data.banner
                            )
                        )
                    } else {
                        cells.add(
                            BannerFeedCell(
                                ui as ILiveView,
                                data.banner
                            )
                        )
                    }
                } else if (data.adGroupVo != null) {
                    // Only add the ad group when at least one of its lists has content
                    if (!data.adGroupVo.adVo?.hotItemList.isNullOrEmpty()
                        || !data.adGroupVo.adVo?.recommendItemList.isNullOrEmpty()
                        || !data.adGroupVo.kingKongList.isNullOrEmpty()
                    ) {
                        // A fresh AdGroupVo is built from just the item's adVo and kingKongList.
                        cells.add(
                            AdGroupCell(
                                ui.viewDisplay.context,
                                AdGroupVo(data.adGroupVo.adVo, data.adGroupVo.kingKongList)
                            )
                        )
                    }
                } else if (data.brandCardVo != null) {
                    cells.add(
                        LiveCardCell(
                            data.brandCardVo,
                            ui,
                            notFromShop,
                            showShop,
                            tabInfo?.name
                        )
                    )
                } else if (!data.embedUrl.isNullOrBlank()) {
                    cells.add(EmbedUrlCell(data.embedUrl, fm))
                } else if (data.campaignFullReturnResp?.campaignInfo != null && !data.campaignFullReturnResp.campaignInfo.uuid.isNullOrBlank()) {
                    cells.add(CampaignCell(data.campaignFullReturnResp))
                }
            }
        }
        return cells
    }
}
