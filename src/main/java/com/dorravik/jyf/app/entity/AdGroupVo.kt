package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Hot and recommended ads and king-kong entries, shown as one home list item.
 */
data class AdGroupVo(
        val adVo: AdVo? = null,
        val kingKongList: List<KingKongDistrict>? = null
) : Serializable
