package com.dorravik.jyf.app.module.search.big

import com.dorravik.foundation.base.arch.BaseUi

/**
 * 搜索页：搜索历史
 */
interface ISearchView : BaseUi {

    /**
     * The list is a copy, newest first.
     */
    fun showDiscovery(searchDataList: List<SearchPresenter.SearchData>)
}
