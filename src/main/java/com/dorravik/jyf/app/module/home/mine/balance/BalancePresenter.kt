package com.dorravik.jyf.app.module.home.mine.balance

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.ShowErrorLayout
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.jyf.app.module.home.mine.MineModel

class BalancePresenter(balanceView: IBalanceView) : BasePresenter<IBalanceView>(balanceView) {
    private val mineModel = MineModel()

    /**
     * 加载中显示 loading，成功后显示内容，失败显示可重试的错误页
     */
    fun getAccountInfo() {
        addDisposable(mineModel.getBalanceInfo().async()
                .doOnSubscribe { ui.getCommonPage().showLoadingLayout() }
                .netSubscribe({
                    ui.getCommonPage().showDataLayout()
                    ui.onLoadBalance(it)
                }, ShowErrorLayout(ui.getCommonPage())))
    }
}
