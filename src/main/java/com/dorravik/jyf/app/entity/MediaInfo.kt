package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import java.io.File
import java.io.Serializable

/**
 * 一个图片或视频素材。视频有 mediaUrl，imgUrl 是封面；图片只有 imgUrl
 */
data class MediaInfo(
        val mediaId: String? = null,
        val mediaType: String? = null,
        val mediaUrl: String? = null,
        val imgUrl: String? = null,
        val groupName: String? = null,
        val width: Int? = null,
        val height: Int? = null
) : Serializable {

    /**
     * url 是视频地址
     */
    constructor(url: String?) : this(mediaUrl = url)

    companion object {
        /**
         * 分组展开成一个列表，每个素材带上所在分组的名字
         */
        fun convert(groups: List<MediaGroupInfo>?): List<MediaInfo>? {
            // Null groups give null; a group whose medias is null adds nothing. The items are
            // copied, so each group's own items keep their groupName.
            return groups?.flatMap { group ->
                group.medias.orEmpty().map { it.copy(groupName = group.groupName) }
            }
        }

        /**
         * 按分组名重新分组，分组顺序按第一次出现的顺序
         */
        fun convertForShow(medias: List<MediaInfo>?): List<MediaGroupInfo>? {
            // groupBy keeps first-seen order, and items with a null groupName form one group of
            // their own. Example: A, B, A gives A with 2 items, then B with 1.
            return medias?.groupBy { it.groupName }?.map { (groupName, list) -> MediaGroupInfo(groupName, list) }
        }

        fun convertStringList(urls: List<String>?): List<MediaInfo>? {
            // Each URL becomes an image-only MediaInfo.
            return urls?.map { MediaInfo(imgUrl = it) }
        }

        fun groupNameForShow(groupName: String?): String {
            // Names not listed are shown as they are; null is shown as empty.
            val resId = when (groupName) {
                "ACTIVITY_BRAND_VIDEO" -> R.string.media_group_brand_video
                "ACTIVITY_INSPECTION_VIDEO" -> R.string.media_group_inspection_video
                "ACTIVITY_DELIVERY_VIDEO" -> R.string.media_group_delivery_video
                "ACTIVITY_PREVIEW_IMAGE" -> R.string.media_group_preview_image
                else -> return groupName.orEmpty()
            }
            return ResourceUtil.getString(resId)
        }

        /**
         * 本地图片转成可以显示的 file uri，文件不存在时返回 null
         */
        fun toLocalShowImage(info: MediaInfo): MediaInfo? {
            // Example: "/a/b.jpg" becomes "file:/a/b.jpg".
            val file = info.imgUrl?.let { File(it) }?.takeIf { it.exists() } ?: return null
            return info.copy(imgUrl = file.toURI().toString())
        }

        /**
         * 本地视频转成可以播放的 file uri，文件不存在时返回 null
         */
        fun toLocalShowVideo(info: MediaInfo): MediaInfo? {
            val file = info.mediaUrl?.let { File(it) }?.takeIf { it.exists() } ?: return null
            return info.copy(mediaUrl = file.toURI().toString())
        }
    }
}
