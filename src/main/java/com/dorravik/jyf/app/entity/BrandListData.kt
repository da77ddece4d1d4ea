package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

/**
 * 活动商品列表，附带活动和店铺信息
 */
class BrandListData<T>(
        var activity: BrandCardVo? = null,
        val meiqiaId: String? = null,
        val preSaleImg: String? = null,
        val memberLevel: String? = null,
        val nextMemberLevel: String? = null,
        val appOrderAssuranceInfoList: List<AssuranceEntity>? = null,
        val freight: Freight? = null,
        val storeInfo: ShopItemEntity? = null
) : ListData<T>(), Serializable {
    /**
     * 店铺信息，没有时用活动里的店铺补上
     */
    val wrappedStoreInfo: ShopItemEntity
        get() = storeInfo ?: ShopItemEntity(storeUuid = activity?.storeId, storeName = activity?.storeName)

    /**
     * Only the freight type's shown name is kept.
     */
    data class Freight(
            val typeName: String? = null
    ) : Serializable
}
