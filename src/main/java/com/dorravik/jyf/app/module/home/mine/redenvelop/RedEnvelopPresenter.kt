/*
 * Loads fund info for the red-envelope screen and passes it to the view. The view's pager shows
 * loading on subscription, then either the data layout with onLoadRedEnvelop, or an error through
 * PagerErrorHandler. The subscription is registered with addDisposable.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.PagerErrorHandler
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.entity.FundInfoResp
import com.dorravik.jyf.app.module.home.mine.MineModel

class RedEnvelopPresenter(iRedEnvelopView: IRedEnvelopView) : BasePresenter<IRedEnvelopView>(iRedEnvelopView){

    private val mineModel = MineModel()


    fun getFundInfo(){
        val  f= mineModel.getFundInfo("YES").async().compose{
            // Loading starts at subscribe time, so each call first resets the pager to its loading
            // state.
            it.doOnSubscribe {
                ui.commonPager?.showLoadingLayout()
            }

        }
        addDisposable(f.netSubscribe({ it: FundInfoResp ->
            ui.commonPager?.showDataLayout()
            ui.onLoadRedEnvelop(it)
        }){
            // The error is shown only when the view provides a commonPager.
            ui.commonPager?.let{ pager->
                PagerErrorHandler(pager).showError(it)
            }

        })
    }

}
