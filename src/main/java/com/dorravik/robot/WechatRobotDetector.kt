package com.dorravik.robot

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.dorravik.foundation.base.Foundation
import com.dorravik.robot.stepcreator.IStepsCreator

/**
 * 微信转发助手（无障碍服务）的状态，以及交给它执行的步骤
 */
object WechatRobotDetector {

    /**
     * 待执行的步骤，无障碍服务在微信界面出现时取走
     */
    var pendingSteps: List<String>? = null

    /**
     * 系统设置里本应用的无障碍服务是否已开启
     */
    fun isRobotServiceAlive(): Boolean {
        val context = Foundation.getAppContext()
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        return enabled?.split(':')?.any { it.startsWith(context.packageName + "/") } == true
    }

    fun goAccessibilitySetting(context: Context) {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun post(stepsCreator: IStepsCreator) {
        pendingSteps = stepsCreator.createSteps()
    }
}
