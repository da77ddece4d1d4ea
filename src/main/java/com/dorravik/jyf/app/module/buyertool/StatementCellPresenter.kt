/*
 * Turns statement requests from a row into network calls through StatementModel and runs them
 * asynchronously with a loading indicator on the view's display. Each response is handed to the
 * matching view callback, and addDisposable keeps every subscription.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribeWithLoading
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.GenStatementReq
import com.dorravik.jyf.app.entity.GetStatementUrlReq
import com.dorravik.jyf.app.utils.StatController

class StatementCellPresenter(ui: IStatementCellView) : BasePresenter<IStatementCellView>(ui) {

    private val model = StatementModel()

    fun genStatement(genStatementReq: GenStatementReq){
        // Only this exact type is logged as by-activity; any other value, including null, is
        // logged as by-month.
        if (genStatementReq.generateType == "ACTIVITY_GENERATE") {
            StatController.onEventWithKeyValue("statement_generate", "type", ResourceUtil
                .getString(R.string.statement_by_activity))
        } else {
            StatController.onEventWithKeyValue("statement_generate", "type", ResourceUtil
                .getString(R.string.statement_by_month))
        }
        // The callback passes along the request's fileName rather than anything taken from the
        // response.
        addDisposable(model.genStatement(genStatementReq)
            .async()
            .netSubscribeWithLoading({ dataResp ->
                ui.onGenerated(genStatementReq.fileName, dataResp)
            }, display = ui.viewDisplay))
    }


    fun getDownloadUrl(getStatementUrlReq: GetStatementUrlReq) {
        addDisposable(model.genStatementUrl(getStatementUrlReq)
            .async()
            .netSubscribeWithLoading({ dataResp ->
                ui.onGetUrl(getStatementUrlReq.fileName, dataResp)
            }, display = ui.viewDisplay))
    }

}
