package com.dorravik.jyf.app.module.group.list

import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.module.home.index.IndexModel
import io.reactivex.Flowable

/**
 * The classifications of the group lists, asked for once and shared by the live and preview tabs
 * until [clear].
 */
object ClassificationModel {

    private var classificationFlowable: Flowable<ListMyClassificationResp>? = null

    fun getClassificationFlowable(): Flowable<ListMyClassificationResp> {
        // cache() asks once and replays the result to every later subscriber, a failure as well,
        // until clear drops it.
        return classificationFlowable ?: IndexModel().getCategory().cache().also { classificationFlowable = it }
    }

    fun clear() {
        classificationFlowable = null
    }
}
