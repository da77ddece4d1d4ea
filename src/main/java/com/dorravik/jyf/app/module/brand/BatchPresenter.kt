/*
 * Fetches the batch count for one uuid and hands it to the view, or tells the view the fetch
 * failed. Each call cancels the previous request first, so only the latest request can reach the
 * view.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IBrandApi
import com.dorravik.jyf.app.entity.BatchCountVo
import com.dorravik.jyf.app.entity.request.BatchCountReq
import io.reactivex.disposables.Disposable

class BatchPresenter (private val activeView: IBatchCountView): BasePresenter<IBatchCountView>(activeView)  {

  private val mBrandApi by lazy {
    RetrofitServiceManager.create(IBrandApi::class.java)
  }

  private var mDisposable : Disposable? = null

  fun getBatchCount(uuid : String) {
    // Without this, a slower earlier request for another uuid could deliver its count after a
    // newer one and overwrite it in the view.
    safeDispose(mDisposable)
    mDisposable = mBrandApi.batchCount(BatchCountReq(uuid))
      .checkException()
      .async()
      .subscribe({
        // The uuid is passed back with the result, so the view can tell which request the count
        // belongs to.
        activeView.showBatchData(uuid, it)
      },{
        activeView.getBatchDataFailed()
      })
    // The subscription is also handed to BasePresenter through addDisposable.
    addDisposable(mDisposable!!)
  }
}
