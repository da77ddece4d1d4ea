package com.dorravik.foundation.coreui.widget.vpi

/**
 * A pager adapter whose pages also have a tab icon and tab text colour (0 for none).
 */
interface IconPagerAdapter {
    /**
     * A drawable resource id, 0 for none.
     */
    fun getIconResId(index: Int): Int

    fun getTextColor(index: Int): Int

    /**
     * Pages run from index 0 to below this.
     */
    fun getCount(): Int
}
