/*
 * Fetches the export list from StatementModel asynchronously and maps the result onto the view's
 * common page states. A non-empty result reaches the view through onLoaded. An empty result shows
 * the empty layout, and failures go to the error layout.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.ShowErrorLayout
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListResp

class StatementPresenter(ui : IStatementView) : BasePresenter<IStatementView>(ui) {

    private val model = StatementModel()

    fun getExportList(){
        // The refresh indicator turns on when subscription starts, before any result arrives.
        val single = model.getExportList().async()
                .doOnSubscribe { ui.getCommonPage().setRefreshing(true) }
        // The subscription is registered with the base presenter, and errors are routed to
        // ShowErrorLayout on the same common page.
        addDisposable(
                single.netSubscribe(
                        onNext = { it: ExportListResp ->
                            if(it.titleInfos != null && it.titleInfos!!.size>0){
                                // Only a non-null list with at least one entry counts as data;
                                // null or zero entries fall to the empty branch.
                                ui.getCommonPage().setRefreshing(false)
                                ui.getCommonPage().showDataLayout()
                                ui.onLoaded(it)
                            }else{
                                ui.getCommonPage().setRefreshing(false)
                                ui.getCommonPage().showEmptyLayout(R.string.statement_empty)
                            }

                        },
                        errorPolicy = ShowErrorLayout(ui.getCommonPage())
                )
        )
    }
}
