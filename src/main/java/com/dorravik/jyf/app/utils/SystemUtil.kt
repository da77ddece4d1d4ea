package com.dorravik.jyf.app.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.dorravik.foundation.coreutil.ui.SystemUiHelper

/**
 * 状态栏文字颜色与振动
 */
object SystemUtil {

    /**
     * dark 为 true 时状态栏文字和图标为深色（浅色背景的页面），否则为白色。MIUI 6 起用它自己的深色状态栏开关，
     * 其他系统用 Android 6.0 的浅色状态栏标志
     */
    fun adaptMiui6StatusBar(activity: Activity?, dark: Boolean) {
        val window = activity?.window ?: return
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
            window.javaClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(window, if (dark) darkFlag else 0, darkFlag)
        } catch (e: Exception) {
            // 不是 MIUI
        }
        SystemUiHelper.setStatusBarLightMode(activity, dark)
    }

    fun vibrate(context: Context, milliseconds: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }
}
