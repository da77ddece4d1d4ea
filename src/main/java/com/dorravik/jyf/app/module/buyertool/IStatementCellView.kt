package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.GenStatementResp
import com.dorravik.jyf.app.entity.GetStatementUrlResp

/**
 * 一行账单：生成账单、取到下载地址后的回调；fileName 是请求里的账单文件名
 */
interface IStatementCellView : BaseUi {

    fun onGenerated(fileName: String?, genStatementResq: GenStatementResp)

    /**
     * resp answers the request for the statement named fileName.
     */
    fun onGetUrl(fileName: String?, resp: GetStatementUrlResp)
}
