package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * A named group of media; convertForShow builds these from a flat list.
 */
data class MediaGroupInfo(
        val groupName: String? = null,
        val medias: List<MediaInfo>? = null
) : Serializable
