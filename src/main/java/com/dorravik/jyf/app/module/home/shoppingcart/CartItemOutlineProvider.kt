package com.dorravik.jyf.app.module.home.shoppingcart

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import unnamed.dpToPx

/**
 * Clips the last item row of a store to rounded bottom corners; the top edge stays square.
 */
class CartItemOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // 12dp in pixels, e.g. 36 at density 3.
        val radius = 12.dpToPx()
        // The rectangle starts one radius above the view, so only its bottom corners show round.
        outline.setRoundRect(0, -radius, view.width, view.height, radius.toFloat())
    }
}
