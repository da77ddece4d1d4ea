package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Stores to ask about; the answer maps each storeId to Y or N.
 */
data class CartStoreCampaignExistRequest(
        val storeIds: List<String>
) : Serializable
