/*
 * Loads the cart, then asks the campaign endpoint about the cart's store ids and writes the answer
 * onto each store's hasCampaign flag. The second request needs the first one's ids, so the two are
 * chained, and their results are paired and merged before the cart is emitted.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShoppingCartApi
import com.dorravik.jyf.app.entity.CartListRequest
import com.dorravik.jyf.app.entity.CartListVo
import com.dorravik.jyf.app.entity.CartStoreCampaignExistRequest
import com.dorravik.jyf.app.entity.CartStoreCampaignExistRes
import com.dorravik.jyf.app.utils.toRealBoolean
import io.reactivex.Flowable

class CartModel {

    private val cartAPi: IShoppingCartApi = RetrofitServiceManager.create(IShoppingCartApi::class.java)

    fun fetchCartAndEntry(cartListRequest: CartListRequest): Flowable<CartListVo> {

        return cartAPi.fetchCartList(cartListRequest)
                .flatMap { stores -> cartAPi.cartStoreCompaignExist(CartStoreCampaignExistRequest(storeIds = stores.items?.map { it.storeId ?: "" } ?: emptyList()))
                        .onErrorReturn { CartStoreCampaignExistRes(null) }
                        .map { stores to it }
                }
                .map { pair ->
                    // a store missing from the campaign map counts as having a campaign
                    pair.first.items?.forEach {
                        val data = pair.second.data
                        val value = data?.get(it.storeId)
                        it.hasCampaign = if (value != null) value.toRealBoolean() else true
                    }
                    pair.first
                }
    }

}
