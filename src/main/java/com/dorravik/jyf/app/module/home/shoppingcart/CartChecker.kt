/*
 * Holds the user's selected cart items in insertion order, matching them everywhere by serialNo
 * rather than by object identity. Check and uncheck calls edit that set. Brand and shop queries
 * ask whether every nested item is in it. The list helpers return copies of it. mergeNewList
 * prunes it after the cart contents change.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import com.dorravik.jyf.app.entity.CartBrandsVo
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.entity.CartStoreVo

class CartChecker {
    private val checkList = linkedSetOf<CartItemVo>()

    fun checkItems(items: List<CartItemVo>) {
        // Dropping matches first leaves one entry per serialNo, holding the incoming object,
        // placed at the end of the order.
        checkList.removeAll { current ->
            items.any { it.serialNo == current.serialNo }
        }
        checkList.addAll(items)
    }

    fun uncheckItems(items: List<CartItemVo>) {
        checkList.removeAll { current ->
            items.any { it.serialNo == current.serialNo }
        }
    }

    fun isItemChecked(item: CartItemVo) = checkList.any { item.serialNo == it.serialNo }

    fun isBrandChecked(brand: CartBrandsVo): Boolean {
        val items = brand.items ?: return false
        // A brand with an empty item list counts as checked, since all is true on empty input.
        return items.all { item ->
            checkList.any { it.serialNo == item.serialNo }
        }
    }

    fun isShopChecked(shop: CartStoreVo): Boolean {
        val items = shop.items ?: return false
        // Brands with null item lists add nothing, so a shop whose brands hold no items reports
        // checked.
        return items.flatMap { it.items ?: listOf() }
            .all { item -> checkList.any { it.serialNo == item.serialNo } }
    }

    fun checkListAll(): List<CartItemVo> = ArrayList<CartItemVo>().apply { addAll(checkList) }

    fun checkListExcludeItems(excludeItems: List<CartItemVo>): List<CartItemVo> {
        val result = ArrayList<CartItemVo>().apply { addAll(checkList) }
        result.removeAll { included -> excludeItems.any { included.serialNo == it.serialNo } }
        return result
    }

    /**
     * With {A,B} checked and [B,C] passed, this returns [A,B,C]: unmatched checked items first,
     * then the passed ones.
     */
    fun checkListIncludeItems(includeItems: List<CartItemVo>): List<CartItemVo> {
        val result = LinkedHashSet<CartItemVo>().apply { addAll(checkList) }
        result.removeAll { included -> includeItems.any { it.serialNo == included.serialNo } }
        result.addAll(includeItems)
        return result.toList()
    }

    // Keeps only the checked items that are still present in the new cart contents.
    fun mergeNewList(shopList: List<CartStoreVo>?) {
        val watchDir =
            shopList?.flatMap { it.items ?: listOf() }?.flatMap { it.items ?: listOf() }
        // A null cart clears every selection.
        if (watchDir == null) {
            checkList.clear()
        } else {
            checkList.removeAll { exists -> watchDir.none { it.serialNo == exists.serialNo } }
        }
    }
}
