/*
 * Contract the presenter uses to switch page states and hand the screen a loaded logistics
 * response.
 */
package com.dorravik.jyf.app.module.home.mine.order.track

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.jyf.app.entity.LogisticDetailResp

interface ILogisticView : BaseUi {
    fun getCommonPage(): CommonPageDelegate
    fun onLoadSuccess(resp: LogisticDetailResp)
}
