package com.dorravik.jyf.app.module.home.index.category

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.ClassificationInfo
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.entity.MyClassificationInfo

/**
 * The category page that [CategoryPresenter] fills.
 */
interface ICategoryView : BaseUi {

    /**
     * Either list may be null.
     */
    fun showCategory(myList: List<MyClassificationInfo>?, otherList: List<ClassificationInfo>?)

    /**
     * Receives the list as saved by the server.
     */
    fun categoryModified(resp: ListMyClassificationResp)

    /**
     * The new order could not be sent.
     */
    fun categoryModifyFailed(msg: String)

    /**
     * The server refused the new order, e.g. because a category is no longer shown; the lists are
     * to be loaded again.
     */
    fun categoryModifyFailedVisibleChange(msg: String)
}
