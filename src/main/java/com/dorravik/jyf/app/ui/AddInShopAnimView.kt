package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The overlay of a brand page in which goods fly into the shopping cart. It knows the two cart
 * badges it can fly to: the first while [setAnimTargets]' condition holds, the second otherwise.
 */
class AddInShopAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var firstTarget: View? = null
    private var secondTarget: View? = null
    /**
     * Until setAnimTargets is called, both targets are null and the first is chosen.
     */
    private var useFirst: () -> Boolean = { true }

    fun setAnimTargets(firstTarget: View, secondTarget: View, useFirst: () -> Boolean) {
        this.firstTarget = firstTarget
        this.secondTarget = secondTarget
        // Stored, not called here.
        this.useFirst = useFirst
    }
}
