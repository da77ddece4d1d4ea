/*
 * Circle-share activity that sets the shared image path once at construction and drives sharing
 * with a picture-selection steps creator sized by picCount.
 */
package com.dorravik.share.factory.activity

import com.dorravik.jyf.app.utils.ShareImageHelper
import com.dorravik.robot.BaseCircleShareActivity
import com.dorravik.robot.stepcreator.IStepsCreator
import com.dorravik.robot.stepcreator.SelectPicsStepsCreator
import com.dorravik.share.util.SharePathGenerator

class NewVersionCircleShareActivity : BaseCircleShareActivity() {
    init {
        ShareImageHelper.setImagePath(SharePathGenerator.getImagePath())
    }
    override fun createStepsCreator(): IStepsCreator = SelectPicsStepsCreator(picCount)
}
