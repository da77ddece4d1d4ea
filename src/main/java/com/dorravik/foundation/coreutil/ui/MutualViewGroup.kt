package com.dorravik.foundation.coreutil.ui

import android.view.View

/**
 * Views of which one is shown at a time, such as a page's data, loading, empty and error layers.
 */
class MutualViewGroup private constructor(private val views: Array<out View>) {

    /**
     * Gives target the visibility and every other view of the group otherVisibility (a loading
     * layer may keep the data under it visible).
     */
    fun show(target: View?, visibility: Int = View.VISIBLE, otherVisibility: Int = View.GONE) {
        // Views are compared by identity; a target outside the group, or null, gives every view
        // otherVisibility.
        views.forEach { it.visibility = if (it === target) visibility else otherVisibility }
    }

    class Builder {
        fun build(views: Array<View>): MutualViewGroup = MutualViewGroup(views)
    }

    companion object {
        val builder = Builder()

        /**
         * An empty call makes a group whose show does nothing.
         */
        fun create(vararg views: View): MutualViewGroup = MutualViewGroup(views)
    }
}
