package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 推荐小店：type 是列表类型（ALL），storeName 为空时不按店名筛选
 */
class RecommendShopListReq(
        val type: String,
        val storeName: String
) : Serializable
