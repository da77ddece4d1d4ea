/*
 * Loads one product's detail from GoodDetailModel, wrapped by async, and routes the outcome to the
 * view. If the result lacks the activity or the item, or the call fails with a BizFailedException,
 * the view gets showActivityFinish. Any other error goes to showError.
 */
package com.dorravik.jyf.app.module.goods.detail

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.os.resString
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.brand.GoodDetailModel

class ItemDetailPresenter(goodsDetailView: ItemDetailView): BasePresenter<ItemDetailView>(goodsDetailView) {

    private val mGoodModel by lazy { GoodDetailModel() }

    fun getGoodDetail(itemId:String,activityId: String){
        // doOnComplete fires only on completion, so a failed load never calls refreshComplete.
        val detailObservable = async(mGoodModel.getGoodDetail(itemId,activityId)).doOnComplete { ui.refreshComplete() }
        val detailDisposable = netSubscribe(detailObservable,
            onNext = {
                        if(it.activity  == null || it.item == null){
                          ui.showActivityFinish(resString(R.string.the_goods_has_been_removed))
                        }else{
                            ui.onLoadGoodsDetail(it)
                        }
            },
            errorPolicy = {
                            if(it is BizFailedException){
                                  // ITEM_SEARCH_ERROR shows the localized removed-goods text;
                                  // other business codes show the server message, or an empty
                                  // string when it is null.
                                  if(it.code  == ITEM_SEARCH_ERROR){
                                    ui.showActivityFinish(resString(R.string.the_goods_has_been_removed))
                                  }else{
                                    ui.showActivityFinish(it.message?:"")
                                  }
                            }else{
                                ui.showError(it!!)
                            }
            }
        )
        // Registered with the view so the request can be disposed together with it.
        ui.disposableManager.addDisposable(detailDisposable)
    }

    companion object {

       const val ITEM_SEARCH_ERROR = "ITEM_SEARCH_ERROR"

    }

}
