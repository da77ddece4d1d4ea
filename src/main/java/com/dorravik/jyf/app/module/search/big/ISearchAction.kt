package com.dorravik.jyf.app.module.search.big

/**
 * 搜索页的一个结果页签：用关键词（及所在活动、小店）重新搜索
 */
interface ISearchAction {

    /**
     * Searches again with a new keyword; ids left out are passed as null.
     */
    fun updateParam(keyWord: String, activityId: String? = null, storeId: String? = null)
}
