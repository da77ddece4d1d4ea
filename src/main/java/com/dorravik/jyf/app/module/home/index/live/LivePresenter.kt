/*
 * Feeds the live tab's list from paged brand-card flowables, either joined with ad data or on
 * their own, and pushes the resulting cells into the view's adapter. combineBannerAndAd pairs each
 * list page with the latest ad response and keeps a merged copy of all pages in mListData. From
 * that copy it rebuilds one flat sequence where banners sit at their display positions and three
 * ad entries go near the top. getList handles the same page stream without ads. Each loader
 * disposes its previous subscription first and registers the new one with the view's disposable
 * manager, while listFirstFollow separately decides whether the follow red point should appear.
 */
package com.dorravik.jyf.app.module.home.index.live

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.PageData
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.ignore
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.rx.showCommonPage
import com.dorravik.foundation.coreutil.rx.showCommonPage2
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IIndexApi
import com.dorravik.jyf.app.api.ILiveApi
import com.dorravik.jyf.app.entity.AdGroupVo
import com.dorravik.jyf.app.entity.AdResp
import com.dorravik.jyf.app.entity.AdVo
import com.dorravik.jyf.app.entity.BannerItemVo
import com.dorravik.jyf.app.entity.BrandBannerVo
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.IndexVo
import com.dorravik.jyf.app.entity.request.IndexListRequest
import com.dorravik.jyf.app.module.home.index.ActivityCellCreatorIndex
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.SortedMap

class LivePresenter(private val liveView: ILiveView) : BasePresenter<ILiveView>(liveView) {

    private val mLiveApi by lazy {      //直播主数据流
        RetrofitServiceManager.create(ILiveApi::class.java)
    }

    /**
     * Used only by listFirstFollow.
     */
    private val mIndexApi by lazy {
        RetrofitServiceManager.create(IIndexApi::class.java)
    }

    /**
     * Pages merged so far by combineBannerAndAd; cleared at its start so the next emission becomes
     * the new first page.
     */
    private var mListData: ListData<BrandCardVo>? = null
    /**
     * Current subscription of combineBannerAndAd, disposed before a new one replaces it.
     */
    private var mListDisposable: Disposable? = null
    /**
     * Current subscription of getList, disposed the same way before each new load.
     */
    private var mAdDisposable: Disposable? = null

    val cellCreator = ActivityCellCreatorIndex(ui, true, true, liveView.getChildFragmentManager())

    fun combineBannerAndAd(listFlowable: Flowable<PageData<BrandCardVo>>, tabUUID: String) {
        mListData = null
        // Disposing first stops an older stream from merging its pages into the freshly cleared
        // mListData.
        mListDisposable.safeDispose()
        // A failed ad request becomes an empty AdResp, so combineLatest still emits and the list
        // shows without ads.
        val adFlowable = mLiveApi.getIndexAd(tabUUID).async().checkException().onErrorReturn { AdResp() }
        // combineLatest waits until both sources have emitted, then emits again on each new value
        // from either one.
        val combineFlowable = Flowable.combineLatest(listFlowable, adFlowable, BiFunction<PageData<BrandCardVo>, AdResp, IndexVo> { listResp, adResp ->
            //拼成一个包含banner的listData
            val mutableListData = listResp.listData
            mutableListData?.let {
                if (mListData == null) {      //第一页赋值
                    mListData = it
                } else {              //二页合并
                    // Later pages keep the first page's ListData object, replacing its pagination
                    // and appending items, so the layout below spans every loaded page.
                    mListData?.pagination = it.pagination
                    mListData?.list?.addAll(it.list)
                }
            }

            val kingKongList = adResp.kingKongList
            //全局缓存一下金刚区数据
            if(!kingKongList.isNullOrEmpty()) {
                // The cache is written only when the list is non-empty, so an empty response
                // leaves the cached value untouched.
                FileCache.instance.put("KING_KONG_DISTRICTS", kingKongList)
            }

            val bannerItems = adResp.bannerList
            val bannerArray = arrayListOf<BrandBannerVo>()  //转成BrandBannerVo并按照displayPosition插入到列表中
            //按顺序排序
            val groupBanner: SortedMap<Int?, List<BannerItemVo>>? = sortGroupBanner(bannerItems)
            mListData?.run {
                if (this.list?.isNotEmpty() == true) {
                    // Example: brands A,B,C and banners X at 0, Y at 2, Z at 5, W at null give
                    // X,A,B,Y,C in this loop, leaving groups 5 and null unplaced.
                    this.list.forEachIndexed { sourceIndex, originData ->

                        //把banner放在特定的位置
                        groupBanner?.get(sourceIndex)?.takeIf { it.isNotEmpty() }?.let {
                            for (bannerItem in it) {
                                bannerArray.add(BrandBannerVo(banner = bannerItem))
                            }
                            // Removing a placed group leaves only unplaced banners for the tail
                            // step below.
                            groupBanner.remove(sourceIndex)
                        }

                        bannerArray.add(BrandBannerVo(brand = originData))
                    }
                    //没有更多数据时，把剩下未分配的banner追加到末尾
                    if (!hasMore(mutableListData) && groupBanner != null) {
                        groupBanner.values.forEach {
                            for (bannerItem in it) {
                                bannerArray.add(BrandBannerVo(banner = bannerItem))
                            }
                        }
                    }
                } else if (this.list?.isEmpty() == true) {
                    // With no brands, every banner group is emitted in key order.
                    groupBanner?.values?.forEach {
                        for (bannerItem in it) {
                            bannerArray.add(BrandBannerVo(banner = bannerItem))
                        }
                    }
                }
                //第一项是banner时占位插在其后，否则插在最前面
                if (bannerArray.firstOrNull()?.banner != null) {
                    bannerArray.add(1, BrandBannerVo(hotItemNKingKong = AdGroupVo(
                            AdVo(adResp.hotItemList, adResp.recommendItemList), adResp.kingKongList)))
                    bannerArray.add(2, BrandBannerVo(campaignData = adResp.campaignFullReturnResp))
                    bannerArray.add(3, BrandBannerVo(subscriptionUrl=adResp.embed?.srcUrl))
                } else {
                    bannerArray.add(0, BrandBannerVo(hotItemNKingKong = AdGroupVo(
                            AdVo(adResp.hotItemList, adResp.recommendItemList), adResp.kingKongList)))
                    bannerArray.add(1, BrandBannerVo(campaignData = adResp.campaignFullReturnResp))
                    bannerArray.add(2, BrandBannerVo(subscriptionUrl=adResp.embed?.srcUrl))
                }
            }
            // mutableListData is this page's ListData, not the merged one; the subscriber reads
            // its pagination to detect the first page.
            IndexVo(mutableListData, bannerArray, adResp.floatList)
        }).async().doOnNext { liveView.finishRefreshing() }
        // The lambda tests for an empty flattened list; ui.commonPager must be non-null or the
        // assertion throws.
        mListDisposable = combineFlowable.showCommonPage(ui.commonPager!!, { it.brandBannerVo?.isEmpty() == true })
                .subscribe({
                    // Each emission rebuilds cells for the whole merged list, so they replace the
                    // adapter from index 0 instead of being appended.
                    val brandBannerVos = cellCreator.createCells(true, it?.brandBannerVo)
                    if (brandBannerVos.isNotEmpty()) {
                        liveView.adapter.smartSetItems(0, brandBannerVos, ItemAdapter.SmartSetCallback { })
                        liveView.adapter.notifyDataSetChanged()
                    }
                    it?.list?.let { data ->
                        data.pagination?.takeIf { it.current == Config.INIT_PAGE }?.let {
                            // Only the first page is passed to showListData.
                            liveView.showListData(data)
                        }
                    }
                    // When floatItems is null or empty, the view's float items are cleared.
                    it?.floatItems?.takeIf { it.isNotEmpty() }?.let {
                        liveView.showFloatItems(it.toList())
                    } ?: liveView.clearFloatItems()
                }) {
                    // On error the refresh indicator is stopped and the error is only logged; the
                    // stream then ends.
                    liveView.finishRefreshing()
                    L.d(it.toString())
                }
        liveView.disposableManager.addDisposable(mListDisposable!!)
    }

    fun getList(listFlowable: Flowable<PageData<BrandCardVo>>) {
        // Disposing the previous load keeps two page streams from writing into the adapter at
        // once.
        mAdDisposable.safeDispose()

        val async = listFlowable.async()
        mAdDisposable = async.showCommonPage2(ui.commonPager!!)
                .doOnNext { liveView.finishRefreshing() }
                .subscribe({
            val listData: ListData<BrandCardVo>? = it.listData
            val brandCards = listData?.list?.map { BrandBannerVo(brand = it) }
            // createCells gets true only for a page that is not a load-more.
            val createCells = cellCreator.createCells(!it.isLoadMore, brandCards)
            if(createCells.isNotEmpty()) {
                // A load-more page appends its cells. Otherwise the cells replace the
                // adapter contents from index 0 and showListData is called.
                if(it.isLoadMore) {
                    liveView.adapter.addItems(createCells)
                } else {
                    liveView.adapter.smartSetItems(0, createCells, ItemAdapter.SmartSetCallback { })
                }
                liveView.adapter.notifyDataSetChanged()
            }
            if(!it.isLoadMore) {
                liveView.showListData(it.listData)
            }
        },{
            liveView.finishRefreshing()
            L.d(it.toString())
        })
        liveView.disposableManager.addDisposable(mAdDisposable!!)
    }

    /**
     * Example: positions 3, null, 0 give keys 0, 3, null. Non-null keys order by subtraction, null
     * sorts after them, and two nulls compare equal, so their banners share one group.
     */
    private fun sortGroupBanner(bannerList: List<BannerItemVo>?): SortedMap<Int?, List<BannerItemVo>>? =
            bannerList?.groupBy {
                it.displayPosition
            }?.toSortedMap(Comparator { i1, i2 ->
                if (i1 != null && i2 != null) {
                    i1 - i2
                } else {
                    (if (i1 == null) 1 else 0) - (if (i2 == null) 1 else 0)
                }
            })

    /**
     * A null ListData, pagination or list counts as no more pages, which makes combineBannerAndAd
     * append the leftover banners.
     */
    private fun hasMore(listData: ListData<BrandCardVo>?): Boolean {
        return listData?.run {
            this.pagination != null && this.list != null && this.pagination.run {
                current < totalPage()
            }
        } ?: false
    }

    fun listFirstFollow() {
        val prefHelper = SharedPrefHelper.instance;
        // This method only reads the stored date; it never writes it.
        val lastTime = prefHelper.getStringValue("live_follow_red_point_show_date", "")
        val currentDate = System.currentTimeMillis().toDateStr()
        // The request is skipped when today's date string equals the stored one or the red point
        // is already shown.
        if(currentDate != lastTime && !liveView.isFollowRedPointShown()) {
            val request = IndexListRequest()
            request.myFollowFlag = NetBoolean.Y.name
            request.channel = "CHANNEL_LIVE"
            // Page 1 with size 1 fetches just the first followed live item.
            request.pageSize = 1
            request.current = 1
            mIndexApi.listFollowTab(request).async().netSubscribe({
                val item = it.list.firstOrNull()
                val date = item?.startTimeInMillisecond?.toDateStr()
                // The red point shows only if that item's start time gives the same date string as
                // today; request errors are ignored.
                if(currentDate == date) {
                    liveView.showFollowRedPoint()
                }
            }, ignore)
        }
    }
}
