/*
 * Builds MaterialDialog instances with shared defaults, plus an input-dialog variant. GxmDialog
 * applies the negative button color and ties dismissal to a lifecycle owner through autoDismiss.
 * GxmDialogInput builds on GxmDialog and passes hint, prefill, input type, filters and callback to
 * gxmInput. It then fills the explanation TextView under the input. Both return the dialog without
 * showing it.
 */
package com.dorravik.dialogs

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.dorravik.dialogs.autodismiss.autoDismiss
import com.dorravik.dialogs.input.gxmInput
import com.dorravik.dialogs.util.Util

fun GxmDialog(
    ctx: Context, lifecycleOwner: LifecycleOwner?,
): MaterialDialog = MaterialDialog(ctx).apply {
    gxmNegativeButtonColor()
    // The lifecycle binding is added only when the activity is alive and an owner is given;
    // otherwise the dialog is not auto-dismissed.
    if (Util.isActivityAlive(windowContext) && lifecycleOwner != null) {
        autoDismiss(lifecycleOwner)
    }
}

/**
 * 显示输入框弹窗
 * @param filters 输入框过滤器 InputFilter
 * @param hint 输入框hint
 * @param prefill 预填充输入框值
 * @param callback 点击确定的回调
 */
fun GxmDialogInput(
    ctx: Context,
    lifecycleOwner: LifecycleOwner?,
    hint: String? = null,
    @StringRes hintRes: Int? = null,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    waitForPositiveButton: Boolean = true,
    callback: (MaterialDialog.(CharSequence) -> Unit)? = null,
    filters: Array<InputFilter>? = null,
    bottomTvStr: String? = null,
    @StringRes bottomTvRes: Int? = null,
    bottomTvSpan: Spannable? = null,
    prefill: String? = null,
    @StringRes prefillRes: Int? = null,
): MaterialDialog {
    val dialog = GxmDialog(ctx, lifecycleOwner).apply {
        gxmInput(
            inputHint = hint,
            inputHintRes = hintRes,
            prefill = prefill,
            prefillRes = prefillRes,
            inputType = inputType,
            waitForPositiveButton = waitForPositiveButton,
            callback = callback,
            filters = filters
        )
    }
    // The bottom text is set after gxmInput has configured the dialog.
    setBottomTv(dialog, bottomTvRes, bottomTvStr, bottomTvSpan)
    return dialog
}




/**
 * 输入框的底部提示tv，没有内容时不可见
 */
private fun setBottomTv(
    dialog: MaterialDialog,
    bottomTvRes: Int?,
    bottomTvStr: String?,
    bottomTvSpan: Spannable?,
) {
    // If the dialog has no tv_explain view, the safe call skips the rest and nothing changes.
    val bottomTv = dialog.findViewById<TextView>(R.id.tv_explain)
    bottomTv?.run {
        // The view is made visible first, and only the fallback branch hides it again.
        visibility = View.VISIBLE
        // The sources are checked in order: resource, then string, then span. For example, passing
        // both bottomTvStr and bottomTvSpan shows only the string. With none, the view becomes
        // INVISIBLE, so it still takes up its layout space.
        when {
            bottomTvRes != null -> setText(bottomTvRes)
            bottomTvStr != null -> setText(bottomTvStr)
            bottomTvSpan != null -> setText(bottomTvSpan)
            else -> visibility = View.INVISIBLE
        }
    }
}
