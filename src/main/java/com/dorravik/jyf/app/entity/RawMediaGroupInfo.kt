package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 一个素材分组，素材是地址串（视频的地址，图片的地址）
 */
data class RawMediaGroupInfo(
        val groupName: String? = null,
        val medias: List<String>? = null
) : Serializable
