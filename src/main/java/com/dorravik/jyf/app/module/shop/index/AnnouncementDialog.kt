/*
 * A modal dialog that shows a title and announcement text, with a close icon and an optional
 * button that copies the text to the clipboard; all of its wiring happens in the constructor.
 */
package com.dorravik.jyf.app.module.shop.index

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R

class AnnouncementDialog(context: Context, val title: String?, val des: String?, needCopy: Boolean): BaseDialog(context, R.style.Theme_Dialog) {
  init {
    // The no-title feature must be requested before setContentView, because Android throws if
    // features are requested after content is added.
    window.requestFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.shop_ann_layout)
    findViewById<TextView>(R.id.tv_title).apply {
      text = title ?: ""
    }
    findViewById<TextView>(R.id.tv_shop_ann).apply {
      text = des ?: ""
    }
    if (needCopy) {
      findViewById<TextView>(R.id.tv_copy).apply {
        visibility = View.VISIBLE
      }
      findViewById<TextView>(R.id.tv_copy).setOnClickListener {
        // A null announcement copies an empty string instead of failing.
        ActivityUtils.copyToClipboard(des ?: "")
        ToastHelper.showToast(R.string.copy_success)
      }
    } else {
      findViewById<TextView>(R.id.tv_copy).apply {
        visibility = View.GONE
      }
    }

    findViewById<ImageView>(R.id.v_close).setOnClickListener {
      dismiss()
    }
  }

  override fun initDialog() {

  }


}
