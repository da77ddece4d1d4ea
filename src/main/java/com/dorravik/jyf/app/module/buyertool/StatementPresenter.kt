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
        val single = model.getExportList().async()
                .doOnSubscribe { getUi().getCommonPage().setRefreshing(true) }
        addDisposable(
                single.netSubscribe(
                        success = { it: ExportListResp ->
                            if(it.titleInfos != null && it.titleInfos!!.size>0){
                                getUi().getCommonPage().setRefreshing(false)
                                getUi().getCommonPage().showDataLayout()
                                getUi().onLoaded(it)
                            }else{
                                getUi().getCommonPage().showEmptyLayout(R.string.statement_empty)
                            }

                        },
                        error = ShowErrorLayout(getUi().getCommonPage())
                )
        )
    }
}
