package com.dorravik.jyf.app.module.search.big

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 搜索历史：每种搜索页一份，最近的在前，最多 MAX_HISTORY 条，同一关键词和类型只留一条
 */
class SearchPresenter(private val view: ISearchView) : BasePresenter<ISearchView>(view) {

    /**
     * @param type 搜索类型：0 商品，1 店铺，2 品牌活动
     */
    data class SearchData(var keyword: String? = null, var type: Int? = null)

    private val gson = Gson()

    /**
     * Stays 3 until the first getSearchHistory, so its key is "search_history_3".
     */
    private var pageType = 3

    private var history: MutableList<SearchData>? = null

    /**
     * Shows the saved history of this kind of search page. The first call (isInit) reads it from
     * the preferences; later calls show the copy kept here.
     */
    fun getSearchHistory(pageType: Int, isInit: Boolean = false) {
        // Switching to another page type reads that type's own saved list.
        if (isInit || history == null || this.pageType != pageType) {
            this.pageType = pageType
            history = readHistory()
        }
        // A copy, so that later additions do not change the view's list.
        view.showDiscovery(history.orEmpty().toList())
    }

    fun addSearchHistory(keyword: String, type: Int) {
        // Adding before any read loads the stored list first, so saving does not overwrite it.
        val list = history ?: readHistory()
        // The same keyword with another type is kept; "a" with type 0 moves to the front instead
        // of repeating.
        list.removeAll { it.keyword == keyword && it.type == type }
        list.add(0, SearchData(keyword, type))
        // An eleventh entry drops the oldest.
        while (list.size > MAX_HISTORY) {
            list.removeAt(list.size - 1)
        }
        history = list
        SharedPrefHelper.getInstance().setStringValue(key(), gson.toJson(list))
    }

    fun clearSearchHistory() {
        history = mutableListOf()
        // An empty string reads back as an empty history.
        SharedPrefHelper.getInstance().setStringValue(key(), "")
    }

    /**
     * No endpoint or setting of the app names recommended keywords, so there is nothing to show
     * besides the history.
     */
    fun searchRecommendation() {
    }

    private fun key() = "search_history_$pageType"

    private fun readHistory(): MutableList<SearchData> {
        val json = SharedPrefHelper.getInstance().getStringValue(key(), "")
        if (json.isNullOrEmpty()) return mutableListOf()
        return gson.fromJson<MutableList<SearchData>>(json, object : TypeToken<MutableList<SearchData>>() {}.type)
                ?: mutableListOf()
    }

    companion object {
        const val MAX_HISTORY = 10
    }
}
