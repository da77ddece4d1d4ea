package com.dorravik.jyf.app.module.search

import com.dorravik.foundation.base.arch.BaseUi

/**
 * 特卖馆内的商品搜索页
 */
interface ISearchView : BaseUi
