/*
 * A loading dialog with an optional message and a choice of dimming the screen behind it. onCreate
 * applies the dim setting, inflates the layout and shows any message stored earlier. It then makes
 * the dialog cancelable only if a cancel callback was given. That callback is wrapped in
 * DetachableCancelListener, so it fires at most once and is released when the window detaches.
 * setMessage works before or after onCreate.
 */
package com.dorravik.foundation.coreui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.R

class LoadingDialog(
        context: Context,
        private var cancelCallBack: (() -> Unit)?,
        private var needDimBehind: Boolean
) : Dialog(context, R.style.loadingDialogStyle) {

    private var messageView: TextView? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDimBehind()
        setContentView(R.layout.dialog_loading)
        val linearLayout = findViewById<LinearLayout>(R.id.LinearLayout)
        messageView = findViewById(R.id.tv)
        val background = linearLayout.background
        // 210 of 255 leaves the background partly transparent.
        background.alpha = 210
        // This picks up text from a setMessage call made before onCreate. Null or empty text keeps
        // the layout's default.
        if (!TextUtils.isEmpty(message)) {
            messageView!!.text = message
        }

        // With no callback, neither back nor outside taps can dismiss the dialog.
        if (cancelCallBack==null){
            setCancelable(false)
        }else{
            setCancelable(true)
            // Back cancels the dialog, but outside taps do not.
            setCanceledOnTouchOutside(false)
            val cancelListener=DetachableCancelListener.wrap(object :DialogInterface.OnCancelListener{
                override fun onCancel(di: DialogInterface?) {
                    cancelCallBack?.invoke()
                    // The field is nulled as well, so the callback cannot run twice.
                    cancelCallBack=null
                }
            })
            cancelListener.clearOnDetach(this)
            setOnCancelListener(cancelListener)
        }

    }


    private fun setDimBehind() {
        // When dimming is wanted, the style's dim setting is left as is.
        if (!needDimBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //防止弹框背后变暗
        }
    }

    fun setMessage(message: String?) {
        this.message = message
        // Before onCreate the view is null, so the text is only stored. After creation, a null
        // message leaves the shown text unchanged.
        if (messageView != null) {
            if (message != null) {
                messageView!!.text = message
            }
        }
    }
}
