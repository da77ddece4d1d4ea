package com.dorravik.jyf.app.module.photoview.video

import java.io.Serializable

/**
 * 画廊的一个分组（如视频、图片），groupName 是分组标签上的名字；canPreviewList 为 true 时分组内显示序号
 */
class GalleryGroupEntity(
        val groupName: String,
        val items: List<GalleryItemEntity>?,
        var isSelected: Boolean,
        val canPreviewList: Boolean
) : Serializable
