package com.dorravik.jyf.app.utils

/**
 * 分享图片保存的目录
 */
object ShareImageHelper {
    private var imagePath = ""

    fun setImagePath(path: String) {
        imagePath = path
    }

    fun getImagePath(): String = imagePath
}
