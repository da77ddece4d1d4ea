/*
 * Shows a dialog without a title, with its width set relative to the screen width; its single
 * button dismisses the dialog and then runs the optional callback.
 */
package com.dorravik.jyf.app.module.follownotify

import android.view.Window
import android.widget.TextView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.BaseDialog
import com.dorravik.rookieguide.util.DisplayUtils

class FollowSuccessDialog constructor(
    val ui: BaseUi,
    callback: (() -> Unit)? = null
) : BaseDialog(ui.viewDisplay.context, R.style.Theme_Dialog) {

    override fun initDialog() {
    }

    init {
        // This must run before setContentView, because Android rejects window features that are
        // requested after content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_follow_success)
        window?.attributes?.width = (DisplayUtils.getScreenWidth(context) * 0.74666667f).toInt()

        findViewById<TextView>(R.id.tv_i_know).setOnClickListener {
            dismiss()
            callback?.invoke()
        }

    }
}
