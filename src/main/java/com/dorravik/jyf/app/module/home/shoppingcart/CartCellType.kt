package com.dorravik.jyf.app.module.home.shoppingcart

/**
 * The view types of the cart list's cells, by ordinal.
 */
enum class CartCellType {
    /**
     * The ordinals are the view types, so reordering these changes every cell's type.
     */
    HEADER, STORE, BRAND, ITEM, SPACER
}
