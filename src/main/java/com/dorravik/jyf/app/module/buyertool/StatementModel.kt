/*
 * A thin data source over the Retrofit-created IBuyerToolApi: each method forwards its argument
 * and returns the API's Flowable unchanged, leaving threading and subscription to the caller.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IBuyerToolApi
import com.dorravik.jyf.app.entity.ExportListResp
import com.dorravik.jyf.app.entity.GenStatementReq
import com.dorravik.jyf.app.entity.GenStatementResp
import com.dorravik.jyf.app.entity.GetStatementUrlReq
import com.dorravik.jyf.app.entity.GetStatementUrlResp
import io.reactivex.Flowable

class StatementModel : BaseModel() {
    private val api = RetrofitServiceManager.create(IBuyerToolApi::class.java)

    fun getExportList() : Flowable<ExportListResp> {
        return api.getExportList()
    }

    fun genStatement(genStatementReq: GenStatementReq): Flowable<GenStatementResp> {
        return api.genStatement(genStatementReq)
    }

    /**
     * Despite its name, this calls getStatementDownloadUrl to fetch a download URL for a statement
     * rather than generating one.
     */
    fun genStatementUrl(getStatementUrlReq: GetStatementUrlReq): Flowable<GetStatementUrlResp> {
        return api.getStatementDownloadUrl(getStatementUrlReq)
    }
}
