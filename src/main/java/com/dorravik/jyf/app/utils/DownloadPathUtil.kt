package com.dorravik.jyf.app.utils

import android.os.Environment
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.share.util.SharePathGenerator
import java.io.File

/**
 * 图片的存放位置：下载的图片按地址缓存在外部存储的图片缓存目录（设置页清除缓存时清空），
 * 生成的图片（拼图、压缩后的转发图）放在分享图片目录
 */
object DownloadPathUtil {

    /**
     * 同一个地址总是同一个缓存文件
     */
    fun createCacheImagePath(url: String): String =
        Environment.getExternalStorageDirectory().toString() + File.separator +
                Config.EXTERNAL_DIRECTORY_CACHE_IMAGE + File.separator + Md5Util.md5(url)

    /**
     * name 是不带扩展名的文件名，生成的图片都是 JPEG
     */
    fun generatePath(name: String): String = SharePathGenerator.getImagePath() + name + ".jpg"
}
