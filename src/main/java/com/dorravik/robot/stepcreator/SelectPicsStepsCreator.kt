package com.dorravik.robot.stepcreator

/**
 * 发朋友圈：打开相册，选中最新保存的 picCount 张图片，完成
 */
class SelectPicsStepsCreator(private val picCount: Int) : IStepsCreator {
    override fun createSteps(): List<String> {
        return listOf("open_timeline", "choose_from_album") + (0 until picCount).map { "select_pic_$it" } + "finish_select"
    }
}
