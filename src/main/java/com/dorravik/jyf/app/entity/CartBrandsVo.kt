package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Cart items grouped under one brand name.
 */
data class CartBrandsVo(
        val brandName: String? = null,
        val items: List<CartItemVo>? = null
) : Serializable
