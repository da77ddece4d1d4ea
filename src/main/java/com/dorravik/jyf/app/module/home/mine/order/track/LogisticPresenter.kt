/*
 * Loads the logistics details for one tracking number and moves the view's page between loading,
 * data and error layouts.
 */
package com.dorravik.jyf.app.module.home.mine.order.track

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.ShowErrorLayout
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.entity.LogisticDetailReq

class LogisticPresenter(ui: ILogisticView) : BasePresenter<ILogisticView>(ui) {

    private val model = LogisticModel()

    fun logisticDetail(logisticNo: String) {
        // Sends a fixed query-type string with the number. The loading layout appears on
        // subscribe, a success shows data before handing over the response, and an error goes to
        // the error layout. The disposable is registered with the base presenter.
        addDisposable(netSubscribe(model.logisticDetail(LogisticDetailReq("LOGISTIC_NO", logisticNo))
                .async()
                .doOnSubscribe {
                    ui.getCommonPage().showLoadingLayout()
                }, {
            ui.getCommonPage().showDataLayout()
            ui.onLoadSuccess(it)
        }, ShowErrorLayout(ui.getCommonPage())))
    }


}
