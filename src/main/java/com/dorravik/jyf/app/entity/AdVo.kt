package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * The same hot and recommended lists as AdResp, grouped for AdGroupVo.
 */
data class AdVo(
        val hotItemList: List<AdItem>? = null,
        val recommendItemList: List<AdItem>? = null
) : Serializable
