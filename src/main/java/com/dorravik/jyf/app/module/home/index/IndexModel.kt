/*
 * Wraps the home index API calls as Flowables: the tab list, the user's classifications, and
 * saving a new set of picked classifications. Each call goes through checkException before any
 * mapping. Both classification calls then pass their response through groupClassification. That
 * step sets otherClassificationList to every classification the user has not picked, so callers
 * get the picked and unpicked lists already split.
 */
package com.dorravik.jyf.app.module.home.index

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IIndexApi
import com.dorravik.jyf.app.entity.GetTabListResponse
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.entity.ModifyClassificationReq
import com.dorravik.jyf.app.entity.MyClassificationInfo
import com.dorravik.jyf.app.entity.request.EmptyRequest
import io.reactivex.Flowable

class IndexModel : BaseModel() {

    private val mIndexApi by lazy {
        RetrofitServiceManager.create(IIndexApi::class.java)
    }

    fun listTab(): Flowable<GetTabListResponse> {
        return mIndexApi.listTab(EmptyRequest())
                .checkException()
    }

    fun getCategory(): Flowable<ListMyClassificationResp> {
        return mIndexApi.listCategory()
                .checkException().map { groupClassification(it) }
    }


    fun modifyCategory(data: List<MyClassificationInfo>): Flowable<ListMyClassificationResp> {
        // A null uuid becomes an empty string, so the request keeps one entry per item in the same
        // order as data.
        val uuids = data.map {
            it.uuid ?: ""
        }
        val body = ModifyClassificationReq(uuids)
        return mIndexApi.modifyCategory(body).checkException().map { groupClassification(it) }
    }

    /**
     * Fills the "other" list with the classifications the user has not picked yet.
     */
    private fun groupClassification(listMyClassificationResp: ListMyClassificationResp): ListMyClassificationResp {
        val otherList = listMyClassificationResp.classificationInfoList?.filter {
            // When the picked list is null, none is skipped and ?: true keeps every
            // classification. A null full list leaves otherList null. Example: all A, B, C with B
            // picked gives other A, C.
            listMyClassificationResp.myClassificationInfoList?.none { info -> it.uuid == info.uuid }
                    ?: true
        }
        // The response is changed in place and the same object is returned, so the caller sees it
        // with the other list filled in.
        listMyClassificationResp.otherClassificationList = otherList
        return listMyClassificationResp
    }
}
