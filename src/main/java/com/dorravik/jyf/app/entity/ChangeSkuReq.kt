package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * The SKU an order item is changed to.
 */
data class ChangeSkuReq(val skuId: String) : Serializable
