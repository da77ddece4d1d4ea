package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 卡片上的一张图：活动素材只有 mediaInfo，商品图还带价格和商品 id
 */
data class MediaPriceWrapper(
        val mediaInfo: MediaInfo? = null,
        val price: String? = null,
        val itemId: String? = null
) : Serializable
