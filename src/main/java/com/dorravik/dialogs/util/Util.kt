package com.dorravik.dialogs.util

import android.app.Activity
import android.content.Context
import android.os.Build

object Util {

    /** Returns false only for an activity that is finishing or already destroyed. */
    fun isActivityAlive(context: Context): Boolean {
        return when (context) {
            is Activity -> {
                // Activity.isDestroyed exists only from API 17, so older versions check
                // isFinishing alone.
                !context.isFinishing && (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !context.isDestroyed)
            }
            else -> {
                true
            }
        }
    }

}
