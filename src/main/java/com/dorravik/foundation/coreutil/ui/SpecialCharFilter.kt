package com.dorravik.foundation.coreutil.ui

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps emoji and special symbols out of typed or pasted text (names, addresses, remarks);
 * letters, digits, spaces and ordinary punctuation pass.
 */
class SpecialCharFilter : InputFilter {

    /**
     * Runs on each edit with only the new range start..end; dest is never read, so text already in
     * the field is kept as it is.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            if (!isSpecial(source[i])) kept.append(source[i])
        }
        // null keeps the input as it is
        return if (kept.length == end - start) null else kept
    }

    /**
     * Every surrogate is dropped, so each character beyond the basic plane goes, emoji among them,
     * with both halves of a pair.
     */
    private fun isSpecial(c: Char): Boolean =
        SPECIAL_CHARS.indexOf(c) >= 0 || Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL.toInt()

    private companion object {
        const val SPECIAL_CHARS = "`~@$%^&*+=|{}[]<>\\/\"￥…【】「」『』《》"
    }
}
