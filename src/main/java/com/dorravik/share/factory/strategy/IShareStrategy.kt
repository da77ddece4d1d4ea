package com.dorravik.share.factory.strategy

import android.net.Uri
import com.dorravik.foundation.base.Foundation
import java.io.File

/**
 * 分享策略：分享到微信好友、朋友圈、复制链接、更多（系统分享）
 */
abstract class IShareStrategy {

    abstract fun shareWechat()

    abstract fun shareCircle()

    abstract fun copyUrl()

    abstract fun shareMore()

    fun getWechatPackageName() = "com.tencent.mm"

    /**
     * 微信"发送给朋友"的界面
     */
    fun getWechatFriendActivityName() = "com.tencent.mm.ui.tools.ShareImgUI"

    /**
     * 微信"分享到朋友圈"的界面
     */
    fun getWechatCircleActivityName() = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

    fun isWechatInstalled(): Boolean {
        return try {
            Foundation.getAppContext().packageManager.getPackageInfo(getWechatPackageName(), 0) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 本地路径转为 file uri（应用启动时已关闭 FileUriExposure 检查）
     */
    fun pathsToUris(paths: List<String>): ArrayList<Uri> {
        return paths.mapTo(ArrayList()) { Uri.fromFile(File(it)) }
    }
}
