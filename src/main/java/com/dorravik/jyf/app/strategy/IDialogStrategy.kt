package com.dorravik.jyf.app.strategy

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.DialogMessageVo

/**
 * 一类页面的弹窗规则：保存服务端下发的弹窗数据，在页面检查时决定弹哪个
 */
interface IDialogStrategy {
    val strategyName: String

    fun updateStrategyData(list: List<DialogMessageVo>)

    fun clearStrategyData()

    /**
     * Called from a page's check.
     */
    fun checkDialogDisplay(baseUi: BaseUi, strategyName: String)
}
