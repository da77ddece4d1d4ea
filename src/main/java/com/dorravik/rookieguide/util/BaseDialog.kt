package com.dorravik.rookieguide.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup

/**
 * 弹框基类：构造时调用 [initDialog]
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    init {
        initDialog()
    }

    abstract fun initDialog()

    /**
     * 在setContentView之后调用：铺满屏幕，背景透明
     */
    fun setUpDialog() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
