package com.dorravik.foundation.coreutil.ui

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.widget.EditText

/**
 * Text and input rules of edit fields. Text set here leaves the cursor at its end.
 */
object EditTextUtils {

    fun setText(editText: EditText?, text: CharSequence?) {
        editText ?: return
        editText.setText(text)
        // Reads the text back rather than text's length: null leaves the field empty, and filters
        // may shorten what was set.
        editText.setSelection(editText.text.length)
    }

    fun setTextAndSelection(editText: EditText?, text: CharSequence?) = setText(editText, text)

    fun setTextSafely(editText: EditText?, text: CharSequence?) = setText(editText, text)

    /**
     * At most maxLength characters can be typed; the field's other filters stay.
     */
    fun setMaxLength(editText: EditText, maxLength: Int) {
        // Appends, so calling again adds a second LengthFilter and the smaller limit wins.
        editText.filters = editText.filters + InputFilter.LengthFilter(maxLength)
    }

    fun limitLength(editText: EditText, maxLength: Int) = setMaxLength(editText, maxLength)

    /**
     * A phone number field: the number keypad, digits only.
     */
    fun setPhoneFormat(editText: EditText) {
        // Without signed or decimal flags, this number class takes digits only.
        editText.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * A Chinese ID card number field: digits and the check letter X.
     */
    fun setIdCardFormat(editText: EditText) {
        editText.keyListener = DigitsKeyListener.getInstance("0123456789xX")
    }
}
