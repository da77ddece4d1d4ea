/*
 * Loads and saves the tool goods detail for an activity through a lazily created model, and
 * reports each outcome to the view. Both requests are skipped when a required argument is missing.
 * Otherwise each runs through async() with a loading display on ui.viewDisplay. A response whose
 * isSuccess is true goes to the view's success callback. A response whose isSuccess is false, or a
 * thrown error, goes to the matching error callback with its message. Each subscription is
 * registered with addDisposable.
 */
package com.dorravik.jyf.app.group_goods.goods.detail

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.jyf.app.entity.response.ToolActivityGoodDetailResp
import com.dorravik.jyf.app.entity.tool_entity.ToolGoodImageInfo

class ToolGoodsDetailPresenter(view: IToolGoodsDetailView) : BasePresenter<IToolGoodsDetailView>(view){
    /**
     * Built on first use with no locking, because LazyThreadSafetyMode.NONE is set.
     */
    private val mModel: ToolGoodsDetailModel by lazy(LazyThreadSafetyMode.NONE) {
        ToolGoodsDetailModel()
    }

    fun getGoodDetail(activityUuid: String?, itemId: String?) {
        // If either id is null or empty, the method returns without any view callback, so the view
        // gets neither detail nor error.
        if (activityUuid.isNullOrEmpty() || itemId.isNullOrEmpty()) return
        val disposable = mModel.getToolGoodDetail(activityUuid!!, itemId!!)
            .async()
            .autoLoading(ui.viewDisplay)
            .subscribe({
                // A completed call with isSuccess false still reaches the error callback, carrying
                // the response's own message.
                if (it.isSuccess) {
                    ui.showGoodDetail(it.activityItem)
                } else {
                    ui.showGoodDetailError(it.message)
                }

            }, {
                ui.showGoodDetailError(it.message)
            })
        addDisposable(disposable)
    }

    fun saveGoodDetail(activityUuid: String?, images: List<ToolGoodImageInfo>?) {
        // Only a null image list blocks the save, so an empty list is still sent.
        if (activityUuid.isNullOrEmpty() || images == null) return
        val disposable = mModel.saveToolGoodVideoAndPic(activityUuid!!, images!!)
            .async()
            .autoLoading(ui.viewDisplay)
            .subscribe({
                if (it.isSuccess) {
                    ui.onSaveGoodDetailSuccess()
                } else {
                    ui.onSaveGoodDetailError(it.message)
                }

            }, {
                ui.onSaveGoodDetailError(it.message)
            })
        addDisposable(disposable)
    }
}
