package com.dorravik.jyf.app.module.home.shoppingcart

/**
 * A saved remark of the cart item at adapter [position], sent under COMMENT_UPDATE.
 */
data class CartUpdate(val position: Int, val comment: String)
