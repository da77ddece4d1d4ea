/*
 * Loads every page of an activity's goods list and merges the pages into one BrandListData,
 * emitting a cached result first and then a full network reload. Each fetched page is written to a
 * file cache under a key built from the activity id and page number. getCacheData stitches
 * consecutive cached pages back together while the first page is less than 24 hours old.
 * fetchGoodsSync blocks its thread on a latch until the request finishes, and it is called only
 * inside Flowable map or fromCallable bodies. Both public flows concat a cached result ahead of
 * createFetchAllPageDataFlowable, so subscribers can receive two emissions.
 */
package com.dorravik.jyf.app.module.batchforward

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.coreui.easylist.Pagination
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ILiveApi
import com.dorravik.jyf.app.entity.ActivityGoodsRequestOrder
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

class BatchForwardModel {

    private val brandsApi: ILiveApi = RetrofitServiceManager.create(ILiveApi::class.java)

    /**
     * For example, activityId "a1" and page 2 give "batch_forward_a1_2"; getCacheData and
     * clearCache walk these keys by raising the page by one.
     */
    private fun getCacheKey(activityId: String, page: Int): String = "batch_forward_${activityId}_${page}"

    /* 强制刷新活动商品数据 */
    fun fetchDataForceRefresh(activityId: String): Flowable<BrandListData<BrandGoodsVo>> {
        // Only pages after the last cached one are requested: if the cache ends at current 2 with
        // totalPage 5, pages 3, 4 and 5 are fetched and appended. The range is empty when the
        // cached data is already complete.
        return Flowable.just(activityId).map {
            //加载已经缓存的页面数据; nothing cached is an empty answer that passes, the network's pages follow
            val localData = getCacheData(activityId) ?: return@map BrandListData<BrandGoodsVo>(null).apply { code = "SUCCESS" }
            //分页加载网络数据
            for (pageIndex in localData.pagination.current + 1..localData.pagination.totalPage()) {
                // The range was fixed before the loop started, so a changed totalPage in a fetched
                // page neither extends nor shortens it. Each page's fields overwrite the merged
                // ones, so pagination ends at the last fetched page.
                val data = fetchGoodsSync(activityId, pageIndex) ?: throw IllegalArgumentException("分页请求失败")
                localData.pagination = data.pagination
                localData.activity = data.activity
                localData.list.addAll(data.list)
                localData.code = data.code
                localData.message = data.message
            }
            localData
        }
                .checkException()
                .concatWith(createFetchAllPageDataFlowable(activityId))
                .map { it }
    }

    //获取本地缓存数据
    private fun getCacheData(activityId: String): BrandListData<BrandGoodsVo>? {
        var localData: BrandListData<BrandGoodsVo>? = null
        // Only the first page's modify time decides freshness; later pages are read without their
        // own time check.
        if (!isTimeValidCache(FileCache.getInstance().getCacheModifyTime(getCacheKey(activityId, Config.INIT_PAGE)))) {
            return null
        }

        var page = Config.INIT_PAGE
        while (true) {
            // A page with no data is skipped, but the walk goes on while the next key exists. With
            // pages 1 to 3 cached and no key for page 4, pages 1 to 3 are merged and returned.
            val data = FileCache.getInstance().get<BrandListData<BrandGoodsVo>>(getCacheKey(activityId, page))
            if (data != null) {
                if (localData == null) {
                    localData = BrandListData()
                }
                localData.pagination = data.pagination
                localData.activity = data.activity
                if (localData.list == null) {
                    localData.list = ArrayList<BrandGoodsVo>()
                }
                localData.code = data.code
                localData.message = data.message
                if (data.list != null) {
                    localData.list.addAll(data.list)
                }
            }
            if (FileCache.getInstance().hasCache(getCacheKey(activityId, page + 1))) {
                page++
            } else {
                return localData
            }
        }
    }

    //循环请求网络的所有分页数据
    private fun createFetchAllPageDataFlowable(activityId: String): Flowable<BrandListData<BrandGoodsVo>> {
        return Flowable.fromCallable {
            val localData = BrandListData<BrandGoodsVo>()
            localData.pagination = Pagination()
            localData.list = ArrayList<BrandGoodsVo>()

            do {
                // The loop starts from a fresh Pagination and asks for current + 1 each time,
                // stopping once the response's current reaches its totalPage.
                val data: BrandListData<BrandGoodsVo> = fetchGoodsSync(activityId, localData.pagination.current + 1) ?: throw NullPointerException()

                localData.activity = data.activity

                localData.pagination = data.pagination

                if (data.list != null) {
                    localData.list.addAll(data.list)
                }

                localData.code = data.code
            } while (localData.pagination.current < localData.pagination.totalPage())
            localData
        }
                .subscribeOn(Schedulers.io())
                .checkException()
                .map { it }
                .observeOn(Schedulers.io())
    }

    private fun fetchGoodsSync(activityId: String, page: Int): BrandListData<BrandGoodsVo>? {
        var data: BrandListData<BrandGoodsVo>? = null
        // Either callback counts the latch down once, so await returns after one success or one
        // failure.
        val latch = CountDownLatch(1)
        var error: Throwable? = null
        brandsApi.getActivityGoodsOrderByNo(ActivityGoodsRequestOrder(activityId, Config.PAGE_SIZE, page, ILiveApi.ACTIVITY_GOODS_TYPE_BATCH))
                .async()
                .checkException()
                .subscribe({ t ->
                    L.d("BatchForwardModel,fetch data success,page:${t.pagination}")
                    data = t
                    // The key uses the uuid of the returned activity, not the activityId argument,
                    // and "" when the activity is null.
                    FileCache.getInstance().put(getCacheKey(t.activity?.uuid ?: "", t.pagination.current), t)
                    latch.countDown()
                }, { t ->
                    L.d("BatchForwardModel,fetch data fail")
                    t.printStackTrace()
                    synchronized(latch) {
                        error = t
                    }
                    latch.countDown()
                })
        latch.await()
        synchronized(latch) {
            // The request failure is rethrown here, so inside map or fromCallable it becomes an
            // error in the stream.
            error?.let { throw it }
        }
        return data
    }

    /* 如果是24小时内的缓存，本地缓存有完整数据，取本地缓存*/
    fun fetchDataIfRefresh(activityId: String): Flowable<BrandListData<BrandGoodsVo>> {
        //是否有缓存可用
        val localModel = Flowable.just(activityId)
                .map { Optional(getCacheData(activityId)) }
                .filter { d -> d.value != null && d.value!!.pagination.current == d.value!!.pagination.totalPage() }
                .map { it.value }
                .doOnNext { d ->
                    clearCache(d?.activity?.uuid ?: "")
                }

        // The cached value passes only when it is complete (current equals totalPage), and
        // emitting it clears that activity's cached pages. The network reload always follows and
        // writes fresh pages through fetchGoodsSync.
        return Flowable.concat(localModel, createFetchAllPageDataFlowable(activityId))
    }

    private fun clearCache(activityId: String) {
        // This is the same walk as getCacheData: it removes each present key and stops at the
        // first page whose successor key is absent.
        var page = Config.INIT_PAGE
        while (true) {
            val key = getCacheKey(activityId, page)
            if (FileCache.getInstance().hasCache(key)) {
                FileCache.getInstance().remove(key)
            }
            val hasNext = FileCache.getInstance().hasCache(getCacheKey(activityId, page + 1))
            if(hasNext) {
               page ++
            } else {
                break
            }

        }
    }

    private fun isTimeValidCache(lastModifyTime: Long): Boolean {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so a cache modified 25 hours ago yields false.
        return System.currentTimeMillis() - lastModifyTime < 24 * 60 * 60 * 1000
    }
}
