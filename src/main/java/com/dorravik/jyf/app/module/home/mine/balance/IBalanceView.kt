package com.dorravik.jyf.app.module.home.mine.balance

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.jyf.app.entity.AccountInfoResp

/**
 * 余额页：加载余额后建立收支明细的标签页
 */
interface IBalanceView : BaseUi {
    /**
     * Called only after a successful load, with the data layout already shown.
     */
    fun onLoadBalance(account: AccountInfoResp)

    /**
     * The presenter switches between the loading, data and error states through this page.
     */
    fun getCommonPage(): CommonPageDelegate
}
