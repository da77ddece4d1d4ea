/*
 * Adapts TextWatcher to one callback that gets the whole current text on each change, while the
 * before and after hooks do nothing.
 */
package com.dorravik.dialogs.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

typealias TextChangeCallback = (CharSequence) -> Unit

fun EditText.textChanged(callback: TextChangeCallback) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) = Unit
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = callback(s)
    })
}
