/*
 * Fetches follow status for a page of brands and writes it onto each entry before handing the page
 * to the view. The view passes its brand list Flowable to getBrandFollowStatus. flatMap then
 * issues one follow-status request for all brand ids, sets each entry's follow flag from the
 * reply, and emits the same page object. The result is subscribed on the async schedulers, and the
 * subscription is registered with addDisposable.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IFollowApi
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.entity.GetFollowStatusReq
import com.dorravik.jyf.app.entity.GetFollowStatusResp
import io.reactivex.Flowable
import unnamed.isNetTrueCompat
import unnamed.orEmpty

class BrandEntryPresenter(private val brandEntryView: IBrandEntryView) :
    BasePresenter<IBrandEntryView>(brandEntryView) {

    private val followApi = RetrofitServiceManager.create(IFollowApi::class.java)

    fun getBrandFollowStatus(flowable: Flowable<Optional<ListData<BrandEntryVo>>>) {
        val flowable: Flowable<Optional<ListData<BrandEntryVo>>> = flowable.flatMap { brandResp->
            val brandEntryList= brandResp.value?.list
            // A null list yields an empty id list, and a null uuid becomes an empty id.
            val brandIds= brandEntryList?.map{ brand-> brand.uuid.orEmpty() }.orEmpty()
            // A failed status request is replaced by an empty reply, so the brand page still
            // reaches the view.
            val followRep=followApi.getFollowStatusListByType("brand", GetFollowStatusReq("brand",brandIds)).onErrorReturn {
                GetFollowStatusResp(ArrayList())
            }.map {resp->
                brandEntryList?.forEach {
                    // If several statuses carry the same bizId, the last one wins.
                    it?.follow= resp.list?.lastOrNull { status -> status.bizId == it.uuid }?.followed.isNetTrueCompat()
                }
                brandResp
            }
            followRep.async()
        }
        addDisposable(subscribe2( flowable.async(),{
            brandEntryView.onListReturn(it)
        }, {
            // Errors from the outer stream are only logged, so onListReturn is not called.
            L.i(it.toString())
        }))
    }
}
