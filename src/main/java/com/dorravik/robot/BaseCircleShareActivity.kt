package com.dorravik.robot

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.app.utils.ShareImageHelper
import com.dorravik.robot.stepcreator.IStepsCreator
import com.dorravik.share.R
import java.io.File

/**
 * 接收分享来的图片：存入相册目录，让它们排在微信相册最前，再把选图步骤交给无障碍服务并打开微信
 */
abstract class BaseCircleShareActivity : BaseActivity() {

    var picCount = 0

    abstract fun createStepsCreator(): IStepsCreator

    override fun getLayoutId(): Int = R.layout.l_new_version_circle_share

    override fun getPageTitle(): String = getString(R.string.send_to_friends_circle)

    override fun initPage(savedInstanceState: Bundle?) {
        val uris = if (intent.action == Intent.ACTION_SEND_MULTIPLE) {
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: arrayListOf()
        } else {
            listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        }
        val dir = File(ShareImageHelper.getImagePath())
        dir.mkdirs()
        uris.forEachIndexed { index, uri ->
            contentResolver.openInputStream(uri)?.use { input ->
                File(dir, "share_${System.currentTimeMillis()}_$index.jpg").outputStream().use { input.copyTo(it) }
                picCount++
            }
        }
        WechatRobotDetector.post(createStepsCreator())
        ActivityUtils.openApp(this, "com.tencent.mm")
        ActivityUtils.finishActivity(this)
    }
}
