/*
 * A title-less help dialog that shows the address-resolve layout and closes when its close area is
 * tapped.
 */
package com.dorravik.jyf.app.module.home.mine.address

import android.content.Context
import android.view.Window
import android.widget.FrameLayout
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.BaseDialog

class AddressResolveHelpDialog(ctx: Context) : BaseDialog(ctx, R.style.Theme_Dialog) {
    init {
        // Must run before setContentView, because Android rejects feature requests once content
        // has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_address_resolve)
        setUpDialog()
        findViewById<FrameLayout>(R.id.close_layout).setOnClickListener {
            dismiss()
        }
    }

    override fun initDialog() {}


}
