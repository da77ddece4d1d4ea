package com.dorravik.jyf.app.module.photoview.video

import java.io.Serializable

/**
 * 画廊里的一项：图片或视频的地址；视频的封面是 imgUrl
 */
class GalleryItemEntity(
        val url: String,
        val type: MediaType,
        var isSelected: Boolean = false,
        val imgUrl: String? = null
) : Serializable {

    /**
     * 视频从这里（毫秒）开始播放：小窗口打开全屏画廊时带上正在播放的位置
     */
    var playPosition: Long = 0

    /**
     * 打开画廊时选中的视频自动播放一次，开始播放后清除
     */
    var isAutoPlay: Boolean = false
}
