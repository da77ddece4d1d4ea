package com.dorravik.jyf.app.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 只允许输入 [min, max) 之间的整数，例如 InputRangeFilter(0, 10000) 可输入 0 到 9999；输入框可以清空
 */
class InputRangeFilter(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toIntOrNull() ?: return ""
        return if (value in min until max) null else ""
    }
}
