/*
 * Wraps a MediaInfo as a grid item, deriving the base Data fields from it in init, and offers
 * companion helpers that build one or many items with the same flags. Each instance starts not
 * selected and not uploading.
 */
package com.dorravik.jyf.app.group_goods

import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.group_goods.ui.Data
import java.io.Serializable

class GroupToolData(canDelete: Boolean = false, isLocalImg: Boolean = false, isLocalVideo: Boolean = false, activityInfo: MediaInfo? = null): Data(), Serializable {

    var activityInfo: MediaInfo?

    init {
        this.activityInfo = activityInfo
        // A local video shows mediaUrl, otherwise imgUrl; e.g. a local image with imgUrl "a.jpg"
        // and no mediaUrl gets url "a.jpg" and hasMedia false.
        url = if (isLocalVideo) activityInfo?.mediaUrl else activityInfo?.imgUrl
        hasMedia = activityInfo?.mediaUrl != null || isLocalVideo
        selected = false
        setCanDelete(canDelete)
        uploading = false
        this.localImg = isLocalImg
        this.localVideo = isLocalVideo
    }

    companion object {
        fun convert(rawData: List<MediaInfo>?, canDelete: Boolean = false, isLocalImg: Boolean = false, isLocalVideo: Boolean = false): MutableList<GroupToolData> {
            val result = ArrayList<GroupToolData>()
            // A null rawData gives an empty mutable list, and every item receives the same three
            // flags.
            rawData?.let {
                it.forEach {
                    result.add(GroupToolData(canDelete, isLocalImg, isLocalVideo, it))
                }
            }
            return result
        }

        fun convertSingle(info: MediaInfo, canDelete: Boolean = false, isLocalImg: Boolean = false, isLocalVideo: Boolean = false): GroupToolData {
            return GroupToolData(canDelete, isLocalImg, isLocalVideo, info)
        }
    }
}
