package com.dorravik.jyf.app.entity.request

import java.io.Serializable

/**
 * Unfollows one brand by id; brandId may be null here.
 */
data class SupplierUnfollowReq(
        val brandId: String? = null
) : Serializable
