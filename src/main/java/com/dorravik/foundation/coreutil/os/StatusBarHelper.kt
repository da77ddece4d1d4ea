package com.dorravik.foundation.coreutil.os

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import com.dorravik.foundation.coreutil.ui.SystemUiHelper

object StatusBarHelper {

    /**
     * Every page starts with a transparent status bar over its light window background, with dark
     * icons; a page that draws under the bar (layout flags) shows through it and may switch the
     * icons with [SystemUiHelper.setStatusBarLightMode].
     */
    fun initStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor is ignored while the translucent status flag is set.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Without this flag the window does not draw statusBarColor at all.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
        SystemUiHelper.setStatusBarLightMode(activity, true)
    }
}
