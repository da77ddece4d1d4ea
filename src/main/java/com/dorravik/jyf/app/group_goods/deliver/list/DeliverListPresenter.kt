/*
 * Loads and deletes the delivery videos of an activity through DeliverListModel and reports each
 * outcome back to IDeliverListView. Each request runs through async() and
 * autoLoading(ui.viewDisplay) before it is subscribed, and its subscription goes to addDisposable.
 * A response whose isSuccess is false goes to the same failure callback as a thrown error.
 */
package com.dorravik.jyf.app.group_goods.deliver.list

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.jyf.app.entity.DeliverMediaInfo
import com.dorravik.jyf.app.group_goods.deliver.card.DeliverListModel
import com.dorravik.jyf.app.utils.UrlHelper

class DeliverListPresenter(view: IDeliverListView) : BasePresenter<IDeliverListView>(view) {

    private  val mModel = DeliverListModel()

    fun getDeliverList(activityUuid: String){

        val subscribe =  mModel.getToolActivityDeliverVideos(activityUuid).async().autoLoading(ui.viewDisplay)
                .subscribe(
                    {
                        // An unsuccessful response passes its own message to getDeliverListFail;
                        // an error passes the throwable's message.
                        if (it.isSuccess){
                            ui.showDeliverList(it)
                        }else{
                            ui.getDeliverListFail(it.message)
                        }
                    },{ ui.getDeliverListFail(it.message) }
                )

        addDisposable(subscribe)

    }

    fun deleteDeliverVideo(activityUuid: String, info: DeliverMediaInfo){

        val mediaInfo = UrlHelper.createMediaInfo(info.media)
        // If no media info can be built from info.media, or its mediaId is null, the method
        // returns without a request or any view callback.
        val mediaId = mediaInfo?.mediaId ?: return
        val subscribe =
                mModel.deleteToolActivityDeliverVideo(activityUuid,mediaId).async().autoLoading(ui.viewDisplay)
                        .subscribe(
                        {
                            if (it.isSuccess){
                                // Success and both failure paths hand back the same info object
                                // the caller passed in.
                                ui.deleteDeliverVideoSuccess(info)
                            }else{
                               ui.deleteDeliverVideoFail(info)
                            }
                        },{
                            ui.deleteDeliverVideoFail(info)
                        }
                )
             addDisposable(subscribe)


    }


}
