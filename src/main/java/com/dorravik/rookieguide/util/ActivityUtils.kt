/*
 * Reports whether a context is still usable, treating non-Activity contexts as alive, and
 * dismisses a dialog only when showing.
 */
package com.dorravik.rookieguide.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build

fun Context.checkActivityIsAlive(): Boolean {
  return this !is Activity || !isFinishing && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed)
}

fun Dialog?.safeDismiss() {
  if(this != null && this.isShowing()) {
    this.dismiss()
  }
}
