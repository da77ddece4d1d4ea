package com.dorravik.jyf.app.constant

/**
 * 服务端的业务错误码：请求失败时 BizFailedException 带回的 code，页面据此做特殊处理
 */
object BizErrorCodes {

    /** 活动已结束 */
    const val activityFinishedCode = "ACTIVITY_FINISHED"

    /** 活动还不能预览 */
    const val cannotPreviewCode = "ACTIVITY_CANNOT_PREVIEW"

    /** 所选规格库存不足 */
    fun skuOutOfStock() = "SKU_OUT_OF_STOCK"

    /** 购物车已满 */
    fun shoppingCartFull() = "SHOPPING_CART_FULL"

    /** 商品不能加入购物车 */
    fun addCartRejected() = "ADD_CART_REJECTED"

    /** 购物车商品已不存在（可能已被删除） */
    fun getErrorCodeMaybeDeleted() = "CART_ITEM_NOT_FOUND"

    /** 地址保存失败，需要回到地址列表重新选择 */
    fun saveAddressErrorCode() = "SAVE_ADDRESS_ERROR"

    /** 地址已不存在 */
    fun getNoAddressCode() = "ADDRESS_NOT_FOUND"
}
