/*
 * Stores the home screen's tab groups (ad tabs, the user's classifications and other
 * classifications) in FileCache under separate keys, and turns them into an ordered HomeTabInfoVo
 * list for display. getCache reads the groups back and runs them through wrapDefaultTab, so the
 * suggestion and follow tabs appear even when nothing is cached. wrapWholeTab reuses that list
 * without the follow tab and appends the other classifications.
 */
package com.dorravik.jyf.app.manager

import com.dorravik.foundation.coreutil.cache.FileCache
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ClassificationInfo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.entity.HomeTabZipVo
import com.dorravik.jyf.app.entity.MyClassificationInfo
import com.dorravik.jyf.app.entity.TabInfo
import unnamed.toResourceString

object HomeTabCacheManager {
    private const val HOME_AD_TAB_CACHE_KEY = "HOME_AD_TAB_CACHE_KEY"
    private const val HOME_MY_CLASSIFICATION_TAB_CACHE_KEY = "HOME_MY_CLASSIFICATION_TAB_CACHE_KEY"
    private const val HOME_OTHER_CLASSIFICATION_TAB_CACHE_KEY = "HOME_OTHER_CLASSIFICATION_TAB_CACHE_KEY"

    /***
     * 获取tab缓存数据
     */
    fun getCache(): List<HomeTabInfoVo> {
        // Each key is read on its own, so one group can be absent while the others are present;
        // wrapDefaultTab skips any null group.
        val adTabCache = FileCache.instance().get<List<TabInfo>>(HOME_AD_TAB_CACHE_KEY)
        val myClassificationCache = FileCache.instance().get<List<MyClassificationInfo>>(HOME_MY_CLASSIFICATION_TAB_CACHE_KEY)
        val otherClassificationCache = FileCache.instance().get<List<ClassificationInfo>>(HOME_OTHER_CLASSIFICATION_TAB_CACHE_KEY)
        val homeTabZipData = HomeTabZipVo(adTabCache, myClassificationCache, otherClassificationCache)
        //不管有没有缓存，都添加默认的推荐tab
        return wrapDefaultTab(homeTabZipData)
    }

    /***
     * 清除所有tab缓存
     */
    fun clearCache() {
        FileCache.instance().remove(HOME_AD_TAB_CACHE_KEY)
        FileCache.instance().remove(HOME_MY_CLASSIFICATION_TAB_CACHE_KEY)
        FileCache.instance().remove(HOME_OTHER_CLASSIFICATION_TAB_CACHE_KEY)
    }

    /***
     * 设置所有tab缓存
     */
    fun setCache(tabs: HomeTabZipVo) {
        // Null groups are written as empty lists, so every call overwrites all three keys rather
        // than leaving an old group in place.
        setAdTabCache(tabs.adTabList ?: arrayListOf())
        setMyClassificationTabCache(tabs.myClassificationList ?: arrayListOf())
        setOtherClassificationTabCache(tabs.otherClassificationList ?: arrayListOf())
    }

    /***
     * 热门活动
     */
    fun setAdTabCache(adTabs: List<TabInfo>) {
        FileCache.instance().put(HOME_AD_TAB_CACHE_KEY, adTabs)
    }

    /***
     * 我的分类
     */
    fun setMyClassificationTabCache(myClassifications: List<MyClassificationInfo>) {
        FileCache.instance().put(HOME_MY_CLASSIFICATION_TAB_CACHE_KEY, myClassifications)
    }

    /***
     * 其他分类
     */
    fun setOtherClassificationTabCache(otherClassifications: List<ClassificationInfo>) {
        FileCache.instance().put(HOME_OTHER_CLASSIFICATION_TAB_CACHE_KEY, otherClassifications)
    }

    fun createSuggestionTab() : HomeTabInfoVo {
        // The suggestion tab has a null uuid and type ALL, while the follow tab uses FOLLOW for
        // both uuid and type.
        return HomeTabInfoVo(null, R.string.suggestion.toResourceString(), "ALL")
    }

    private fun createFollowTab() : HomeTabInfoVo {
        return HomeTabInfoVo("FOLLOW", R.string.follow.toResourceString(), "FOLLOW")
    }

    /**
     * The result is ordered as suggestion, then ad tabs, then the user's classifications, with
     * follow inserted at index 1. For example, one ad tab and two classifications give suggestion,
     * follow, ad, category, category.
     */
    fun wrapDefaultTab(zipVo : HomeTabZipVo?, follow : Boolean = true): ArrayList<HomeTabInfoVo> {
        val tabs = arrayListOf<HomeTabInfoVo>()
        //固定的推荐页
        tabs.add(createSuggestionTab())

        val adTabs = zipVo?.adTabList
        val myTabs = zipVo?.myClassificationList

        adTabs?.forEach {
            tabs.add(HomeTabInfoVo(it.uuid, it.subject, "TAB_TYPE_AD"))
        }
        myTabs?.forEach {
            tabs.add(HomeTabInfoVo(it.uuid, it.name, "TAB_TYPE_CATEGORY"))
        }

        if(follow) {
            // Inserting after the list is built still places follow directly after suggestion and
            // moves every ad and category tab down by one.
            tabs.add(1, createFollowTab())
        }

        return tabs
    }

    fun wrapWholeTab(zipVo : HomeTabZipVo?) : List<HomeTabInfoVo> {
        // With follow set to false there is no follow tab. Other classifications come after the
        // user's own, and both use TAB_TYPE_CATEGORY.
        val tabs = wrapDefaultTab(zipVo, follow = false)

        val otherTabs = zipVo?.otherClassificationList
        otherTabs?.forEach {
            tabs.add(HomeTabInfoVo(it.uuid, it.name, "TAB_TYPE_CATEGORY"))
        }
        return tabs
    }
}
