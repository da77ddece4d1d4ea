/*
 * Declares the statement screen's view contract: it receives a loaded export list response and
 * exposes the shared page delegate.
 */
package com.dorravik.jyf.app.module.buyertool

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.jyf.app.entity.ExportListResp

interface IStatementView : BaseUi {

    fun onLoaded(it: ExportListResp)

    fun getCommonPage(): CommonPageDelegate
}
