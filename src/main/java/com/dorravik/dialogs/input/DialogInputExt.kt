package com.dorravik.dialogs.input

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorravik.dialogs.R
import com.dorravik.dialogs.util.textChanged

/**
 * Puts an input box in the dialog, with an explanation line (tv_explain) under it. The callback
 * gets the text when the positive button is clicked, or on every change when
 * [waitForPositiveButton] is false.
 */
fun MaterialDialog.gxmInput(
    inputHint: String? = null,
    @StringRes inputHintRes: Int? = null,
    prefill: String? = null,
    @StringRes prefillRes: Int? = null,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    waitForPositiveButton: Boolean = true,
    callback: (MaterialDialog.(CharSequence) -> Unit)? = null,
    filters: Array<InputFilter>? = null
): MaterialDialog {
    customView(R.layout.gxm_dialog_input)
    val editText = getCustomView().findViewById<EditText>(R.id.et_input)
    editText.inputType = inputType
    // An explicit string wins over a resource id, and with neither the hint is cleared.
    editText.hint = inputHint ?: inputHintRes?.let { context.getString(it) }
    // With null filters the box keeps its default filters.
    filters?.let { editText.filters = it }
    (prefill ?: prefillRes?.let { context.getString(it) })?.let {
        editText.setText(it)
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.text.length)
    }
    // Without a callback no positive button is added here.
    if (callback != null) {
        if (waitForPositiveButton) {
            positiveButton(R.string.confirm) { it.callback(editText.text) }
        } else {
            // Called on every change, with no positive button.
            editText.textChanged { callback(it) }
        }
    }
    return this
}
