package com.dorravik.jyf.app.utils.media

import android.content.Context

/**
 * 分享类型，决定分享弹窗展示的按钮和使用的分享策略
 */
enum class ShareStrategyType {
    ONE_PIC, MULTI_PIC, URL, FILE, VIDEO, TEXT
}

/**
 * 分享内容：按分享类型只读取对应的一项
 */
class ShareEntity(
    val onePicEntity: OnePicEntity? = null,
    val multiPicEntity: MultiPicEntity? = null,
    val urlEntity: UrlEntity? = null,
    val fileEntity: FileEntity? = null,
    val videoEntity: VideoEntity? = null,
    val textEntity: TextEntity? = null
)

/** 单图：本地图片路径和描述（朋友圈文案） */
class OnePicEntity(val context: Context?, val picPath: String?, val description: String?)

/** 多图：本地图片路径列表和文案 */
class MultiPicEntity(val activity: Context, val paths: List<String>, val text: String? = null)

/** 网页链接 */
class UrlEntity(val context: Context?, val url: String?, val title: String?, val description: String?)

/** 文件：url 为本地文件 uri */
class FileEntity(val activity: Context, val url: String?, val title: String?, val text: String?)

/** 视频：本地视频路径 */
class VideoEntity(val context: Context?, val videoPath: String)

/** 纯文本 */
class TextEntity(val context: Context?, val text: String?)
