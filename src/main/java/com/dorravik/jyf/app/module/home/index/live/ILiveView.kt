package com.dorravik.jyf.app.module.home.index.live

import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.FloatItemVo

/**
 * The live page that [LivePresenter] fills.
 */
interface ILiveView : BaseUi {

    /**
     * The list adapter that the presenter's cells go into.
     */
    val adapter: LmAdapter

    /**
     * Hosts the web pages that embedded cells show.
     */
    fun getChildFragmentManager(): FragmentManager

    fun finishRefreshing()

    /**
     * Receives the first page of the list.
     */
    fun showListData(listData: ListData<BrandCardVo>?)

    fun showFloatItems(floatItems: List<FloatItemVo>)

    fun clearFloatItems()

    /**
     * Receives the uuid of the selected banner.
     */
    fun onBannerSelected(bannerUuid: String)

    fun isFollowRedPointShown(): Boolean

    fun showFollowRedPoint()
}
