/*
 * Stores open-screen ads in a file cache under the key supplied by FetchOpenScreenAdService.
 * Entries are added or replaced one at a time by rewriting the whole list. Queries return only ads
 * whose image file exists locally and whose time window covers the current moment. A separate call
 * starts a fetch when the stored last-fetch time is at least an hour old.
 */
package com.dorravik.jyf.app.utils

import android.content.Context
import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.jyf.app.entity.AdItemVo
import com.dorravik.jyf.app.service.FetchOpenScreenAdService
import java.io.File

object AdHelper {

    fun addOrUpdateAdInfo(adItemVo: AdItemVo) {
        val cache = FileCache.getInstanceDelegate()
        val key = FetchOpenScreenAdService.getCacheKey()
        val list = cache.get<ArrayList<AdItemVo>>(key) ?: arrayListOf()
        // The match uses equals, so an entry equal to the argument is replaced in place; otherwise
        // the argument is appended.
        val index = list.indexOf(adItemVo)
        if (index != -1) {
            list[index] = adItemVo
        } else {
            list.add(adItemVo)
        }
        cache.put(key, list)
    }

    fun queryAvailableAdList(): List<AdItemVo>? {
        val cache = FileCache.getInstanceDelegate()
        val key = FetchOpenScreenAdService.getCacheKey()
        // Returns null, not an empty list, when nothing is cached.
        if (!cache.hasCache(key)) return null
        val list = cache.get<ArrayList<AdItemVo>>(key) ?: return null
        // A missing start time counts as 0 and always passes. A missing end time also counts as 0,
        // so that ad is dropped.
        return list.filter {
            it.imageLocalPath != null && File(it.imageLocalPath).exists()
                    && (it.startTimeInMillisecond ?: 0L) <= System.currentTimeMillis()
                    && (it.endTimeInMillisecond ?: 0L) >= System.currentTimeMillis()
        }
    }

    fun fetchOpenScreenAdList(context: Context) {
        // The stored time defaults to 0, so the first call always fetches.
        val lastFetchOpenScreenAdTime = SharedPrefHelper.getInstance().getLongValue("last_fetch_open_screen_ad_time_millisecond", 0L)
        // fetch again at most once an hour
        if (System.currentTimeMillis() - lastFetchOpenScreenAdTime >= 3600000L) {
            FetchOpenScreenAdService.fetch()
        }
    }

}
