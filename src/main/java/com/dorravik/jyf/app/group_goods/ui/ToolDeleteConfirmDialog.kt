/*
 * Shows a modal confirm prompt for a delete action and turns its two buttons into callbacks. Each
 * button first dismisses the dialog and then runs its callback if one is set. The setters can swap
 * callbacks after construction, and the text setters change the views loaded in init.
 */
package com.dorravik.jyf.app.group_goods.ui

import android.view.Window
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.BaseDialog
import kotlinx.android.synthetic.main.d_tool_delete_confirm.*

/**
 * 删除操作确认弹框
 */
class ToolDeleteConfirmDialog(val ui: BaseUi, private var confirmCallback: (() -> Unit)? = null, private var cancelCallback: (() -> Unit)? = null) :
    BaseDialog(ui.viewDisplay.context, R.style.Theme_Dialog) {

    init {
        // The no-title feature must be requested before setContentView, since a window rejects
        // feature requests once content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setDimAmount(0.5f)
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.d_tool_delete_confirm)
        // Closing the dialog by touching outside does not go through these listeners, so neither
        // callback runs then.
        tv_cancel.setOnClickListener {
            dismiss()
            cancelCallback?.invoke()
        }
        tv_confirm.setOnClickListener {
            dismiss()
            confirmCallback?.invoke()
        }
    }

    /**
     * 设置取消点击 事件
     */
    fun setCancelCallback(cancelCallback: (() -> Unit)?) {
        this.cancelCallback = cancelCallback
    }

    /**
     * 设置确认点击事件
     */
    fun setConfirmCallback(confirmCallback: (() -> Unit)?) {
        this.confirmCallback = confirmCallback
    }

    fun setConfirmText(msg:String){
        tv_confirm.text = msg
    }

    /**
     * 设置确认提示语
     */
    fun setConfirmMsg(msg: String) {
        tv_confirm_msg.text = msg
    }

    override fun initDialog() {

    }
}
