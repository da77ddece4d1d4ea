/*
 * Shows a dialog that renders a rebate detail string, drawing the first bracketed segment bold in
 * the ac11 colour with its brackets removed, and closes when the close layout is tapped.
 */
package com.dorravik.jyf.app.module.brand

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.jyf.R
import unnamed.toColor

class BrandActiveRebateDialog(ctx: Context, private val detail: String) : BaseDialog(ctx, R.style.Theme_Dialog) {
    init {
        // Window features must be requested before content is added, so this call has to come
        // before setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_brand_active_rebate_dialog)
        initWindow()
        setup()
    }

    private fun setup() {
        findViewById<FrameLayout>(R.id.close_layout)
            .setOnClickListener { dismiss() }
        // The part of the detail text between "[" and "]" is shown bold and coloured
        var beforeText = ""
        var linkerText = ""
        var afterText = ""
        // Both brackets must appear somewhere; for "Get [5%] back" the splits give before "Get ",
        // linker "5%" and after " back".
        if (detail.indexOf("[") != -1 && detail.indexOf("]") != -1) {
            val messages = detail.split("[")
            if (messages.isNotEmpty() && messages.size > 1) {
                beforeText = messages[0]
                if (messages[1].indexOf("]") != -1) {
                    val linkerList = messages[1].split("]")
                    if (linkerList.isNotEmpty() && messages.size > 1) {
                        linkerText = linkerList[0]
                        afterText = linkerList[1]
                    }
                }
            }
        }
        val rebateSpannable = SpannableStringBuilder()
        // An empty segment, as with "[]" or a "]" only before the "[", leaves linkerText empty, so
        // the detail is shown unchanged with its brackets.
        if (linkerText.isNotEmpty()) {
            rebateSpannable.append(beforeText)
            rebateSpannable.append(linkerText)
            // The spans run from beforeText.length to the current length, 4 to 6 in the example,
            // so only the linker is styled, and the exclusive flags keep the later afterText
            // unstyled.
            rebateSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                beforeText.length,
                rebateSpannable.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            rebateSpannable.setSpan(
                ForegroundColorSpan(R.color.ac11.toColor()),
                beforeText.length,
                rebateSpannable.length,
                SPAN_EXCLUSIVE_EXCLUSIVE
            )
            rebateSpannable.append(afterText)
        } else {
            rebateSpannable.append(detail)
        }
        findViewById<TextView>(R.id.tv_rebate_detail_text).text = rebateSpannable
    }

    override fun initDialog() {
    }
}
