package com.dorravik.jyf.app.module.search.big

/**
 * 搜索结果的来源（统计用），页签没有设置来源时使用
 */
object DefaultCategory {

    /**
     * The same constant the search page uses as its title.
     */
    fun getCategory(): String = SearchFragment.SEARCH_IN_MAIN
}
