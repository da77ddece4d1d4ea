/*
 * Presenter for the activity detail screen: each public method starts the matching
 * GroupToolActivityDetailModel request, runs it through async() and autoLoading bound to the
 * view's display, and passes the outcome to a success or error method on the view. A response
 * whose isSuccess is false and a thrown error both end in the same error method, with the response
 * message or the throwable message. Every subscription is registered with addDisposable.
 */
package com.dorravik.jyf.app.group_goods.activity.detail

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.jyf.app.entity.RawMediaGroupInfo

class GroupToolActivityDetailPresenter (view: IGroupToolActivityDetailView) : BasePresenter<IGroupToolActivityDetailView>(view) {
    /**
     * There is one model per presenter; each method starts a fresh request from it and none keeps
     * the results.
     */
    private val mModel = GroupToolActivityDetailModel()
    fun getToolActivityDetail(activityId: String) {
        val disposable = mModel.getToolActivityDetail(activityId).async().autoLoading(ui.viewDisplay).subscribe({ resp ->
            if (resp.isSuccess) {
                ui.showActivityDetail(resp.activityBase)
            } else {
                // A failed response and a stream error both reach showDetailError, so the view
                // cannot tell them apart by which method is called.
                ui.showDetailError(resp.message)
            }
        }, { throwable ->
            ui.showDetailError(throwable.message)
        })
        addDisposable(disposable)
    }

    /**
     * activityUuid and media are nullable and passed unchanged to the model with no check here;
     * calling this twice starts a second request rather than replacing the first.
     */
    fun publishToolActivity(activityUuid: String?, media: List<RawMediaGroupInfo>?) {
        val disposable = mModel.publishToolActivity(activityUuid, media).async().autoLoading(ui.viewDisplay).subscribe({ response ->
            if (response.isSuccess) {
                ui.showPublishSuccess()
            } else {
                ui.showPublishError(response.message)
            }
        }, { throwable ->
            ui.showPublishError(throwable.message)
        })
        addDisposable(disposable)
    }


    /**
     * Follows the same flow as publishToolActivity but reports through the save methods on the
     * view.
     */
    fun savToolActivityVideoAndPic(activityUuid: String?, mediaGroupList: List<RawMediaGroupInfo>?) {
        val disposable = mModel.savToolActivityVideoAndPic(activityUuid, mediaGroupList).async().autoLoading(ui.viewDisplay).subscribe({ response ->
            if (response.isSuccess) {
                ui.showSaveSuccess()
            } else {
                ui.showSaveError(response.message)
            }
        }, { throwable ->
            ui.showSaveError(throwable.message)
        })
        addDisposable(disposable)
    }
}
