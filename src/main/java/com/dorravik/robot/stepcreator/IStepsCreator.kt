package com.dorravik.robot.stepcreator

/**
 * 微信自动操作的步骤：由分享页给出，交给 [com.dorravik.robot.WechatRobotDetector] 的无障碍服务执行
 */
interface IStepsCreator {
    fun createSteps(): List<String>
}
