/*
 * Shows a short hint with an image and text, then hides it by itself after a timer. show() is
 * routed to showWidthDuration with its defaults. That method starts an RxJava timer, registers it
 * with the ui's disposable manager and then shows the dialog. When the timer completes, dismiss
 * runs first and then the optional callback. The isShow flag blocks a second start while the hint
 * is visible, and dismiss clears it.
 */
package com.dorravik.jyf.app.group_goods.ui

import android.view.Window
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.BaseDialog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.d_tool_hint.*
import java.util.concurrent.TimeUnit

/**
 * 提示弹框
 */
class ToolHintDialog(val ui: BaseUi) : BaseDialog(ui.viewDisplay.context, R.style.Theme_Dialog) {
    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setDimAmount(0.0f)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.d_tool_hint)
    }

    /**
     * 设置提示图片
     */
    fun setHintImageResId(hintImgResId: Int) {
        iv_hint.setImageResource(hintImgResId)
    }

    /**
     * 设置提示文字
     */
    fun setHintText(hintText: String) {
        tv_hint.text = hintText
    }

    override fun initDialog() {
    }

    override fun show() {
        showWidthDuration()
    }

    /**
     * 是否正在显示
     */
    private var isShow = false

    /**
     * 自动隐藏的定时订阅
     */
    private var disposable: Disposable? = null

    override fun dismiss() {
        super.dismiss()
        // Disposing the timer when the dialog is closed early stops the later dismiss and callback
        // from running.
        disposable?.dispose()
        isShow = false
    }

    /**
     * 显示指定时长后自动隐藏
     */
    fun showWidthDuration(duration: Long = 2000L, dismissCallback: (() -> Unit)? = null) {
        // A zero or negative duration, or a call while already showing, does nothing, so no second
        // timer is started.
        if (duration <= 0L || isShow) return
        isShow = true
        disposable = Flowable.timer(duration, TimeUnit.MILLISECONDS)
            .async()
            .doOnComplete(Action {
                dismiss()
                dismissCallback?.invoke()
            }).subscribe()
        disposable?.let {
            ui.disposableManager.addDisposable(it)
        }
        super.show()
    }
}
