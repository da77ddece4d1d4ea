/*
 * Keeps a list of dialog strategies, seeded in init with the one index strategy, and forwards
 * refreshed dialog data and clear requests to every strategy in that list.
 */
package com.dorravik.jyf.app.manager

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.DialogMessageVo
import com.dorravik.jyf.app.strategy.IDialogStrategy
import com.dorravik.jyf.app.stragety.IndexDialogStrategy

object DialogManager {
    val INDEX_STRATEGY = "INDEX_STRATEGY"
    private val strategies = ArrayList<IDialogStrategy>()
    val mIndexDialogStrategy = IndexDialogStrategy()

    init {
        strategies.add(mIndexDialogStrategy)
    }

    fun refreshDialogData(list: List<DialogMessageVo>) {
        strategies.forEach {
            it.updateStrategyData(list)
        }
    }

    fun clearStrategyData() {
        strategies.forEach {
            it.clearStrategyData()
        }
    }

    fun checkDialogDisplay(baseUi: BaseUi, strategyName: String) {
        // Only the first strategy whose name matches is asked; an unknown name is silently
        // ignored.
        strategies.find { it.strategyName == strategyName }?.checkDialogDisplay(baseUi, strategyName)
    }
}
