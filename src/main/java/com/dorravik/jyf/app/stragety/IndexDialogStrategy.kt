package com.dorravik.jyf.app.stragety

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.AppUpgradeResp
import com.dorravik.jyf.app.entity.DialogMessageVo
import com.dorravik.jyf.app.manager.DialogManager
import com.dorravik.jyf.app.module.appdialog.OperateDialog
import com.dorravik.jyf.app.strategy.IDialogStrategy

/**
 * 首页弹窗：可选升级提示优先，其次按下发顺序每次检查弹出一个运营弹窗（弹过的不再弹）；强制升级时关闭运营弹窗
 */
class IndexDialogStrategy : IDialogStrategy {
    override val strategyName = DialogManager.INDEX_STRATEGY

    private val messages = ArrayList<DialogMessageVo>()
    private var upgradeResp: AppUpgradeResp? = null
    private var operateDialog: OperateDialog? = null

    override fun updateStrategyData(list: List<DialogMessageVo>) {
        // Replaces the whole queue but keeps any pending upgrade.
        messages.clear()
        messages.addAll(list)
    }

    override fun clearStrategyData() {
        // A dialog that is open stays open.
        messages.clear()
        upgradeResp = null
    }

    fun setUpgradeResp(resp: AppUpgradeResp) {
        upgradeResp = resp
    }

    override fun checkDialogDisplay(baseUi: BaseUi, strategyName: String) {
        // Only one operate dialog shows at a time. A check meanwhile does nothing, and the queue
        // is kept.
        if (operateDialog?.isShowing == true) return
        val context = baseUi.viewDisplay.context ?: return
        val upgrade = upgradeResp
        // Outside a BaseAppActivity, the upgrade stays pending and an operate dialog may show
        // instead.
        if (upgrade != null && context is BaseAppActivity) {
            // Cleared first, so the upgrade dialog is shown once.
            upgradeResp = null
            context.showUpgradeAppDialog(upgrade)
            return
        }
        val message = messages.firstOrNull() ?: return
        // Removed when shown, so each message pops at most once.
        messages.removeAt(0)
        operateDialog = OperateDialog(context).apply {
            setData(message)
            show()
        }
    }

    fun dismissOperateDialog(resp: AppUpgradeResp) {
        operateDialog?.dismiss()
        // Forgetting it lets the next check show another message.
        operateDialog = null
    }
}
