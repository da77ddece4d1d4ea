package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.ExportListResp
import com.dorravik.jyf.app.entity.GenStatementReq
import com.dorravik.jyf.app.entity.GenStatementResp
import com.dorravik.jyf.app.entity.GetStatementUrlReq
import com.dorravik.jyf.app.entity.GetStatementUrlResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 买手工具：对账单（按月的账单列表、生成账单、账单下载地址）
 */
interface IBuyerToolApi {

    /**
     * The monthly statement list, the only GET here, with no request body.
     */
    @GET("ecommerce/trade/timer/member/order/titles")
    fun getExportList(): Flowable<ExportListResp>

    /**
     * 账单在后台生成，返回的 titleInfo 是生成中的账单
     */
    @POST("ecommerce/trade/timer/member/order/export")
    fun genStatement(@Body req: GenStatementReq): Flowable<GenStatementResp>

    /**
     * Download address of a statement; genStatement only starts building one, so the address needs
     * this separate call.
     */
    @POST("ecommerce/trade/timer/member/order/export/url")
    fun getStatementDownloadUrl(@Body req: GetStatementUrlReq): Flowable<GetStatementUrlResp>
}
