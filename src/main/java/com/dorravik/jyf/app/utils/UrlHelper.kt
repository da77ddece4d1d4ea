package com.dorravik.jyf.app.utils

import android.net.Uri
import com.dorravik.jyf.app.entity.MediaInfo

object UrlHelper {

    /**
     * A media string is the address of the media's image (a video's cover) with the media's facts
     * as query parameters: mediaId, mediaType, mediaUrl (a video's address), width and height.
     * @return null for a blank string
     */
    fun createMediaInfo(media: String?): MediaInfo? {
        if (media.isNullOrBlank()) return null
        val uri = Uri.parse(media)
        val param = { name: String -> if (uri.isHierarchical) uri.getQueryParameter(name) else null }
        return MediaInfo(
            mediaId = param("mediaId"),
            mediaType = param("mediaType"),
            mediaUrl = param("mediaUrl"),
            imgUrl = media,
            width = param("width")?.toIntOrNull(),
            height = param("height")?.toIntOrNull()
        )
    }
}
