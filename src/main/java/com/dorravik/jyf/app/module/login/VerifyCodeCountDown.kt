package com.dorravik.jyf.app.module.login

import android.widget.TextView
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.coreutil.rx.RxOperators
import com.dorravik.jyf.R

private const val VERIFY_CODE_INTERVAL = 60

/**
 * 验证码发出后，按钮倒数 60 秒，倒数完才能再次获取
 */
fun TextView.countDownVerifyCode(disposableManager: DisposableManager) {
    // The button is enabled again only when the countdown completes.
    isEnabled = false
    disposableManager.addDisposable(RxOperators.countDown(VERIFY_CODE_INTERVAL).subscribe({
        // Each emitted value is formatted into the resend text.
        text = context.getString(R.string.resend_verify_code_in, it)
    }, {}, {
        isEnabled = true
        setText(R.string.get_verify_code)
    }))
}
