/*
 * Sets the typeface of one TabLayout tab's label.
 */
package com.dorravik.foundation.coreutil.rx

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * 设置选中TAB的文本字体
 *
 * @param position  TAB下标
 * @param tf        字体
 */
fun TabLayout.setSelectedTextStyle(position: Int, tf: Typeface) {
    // Assumes the tab strip is child 0 and that the label is each tab's child 1; any other layout
    // makes a cast throw.
    val tabView = (getChildAt(0) as ViewGroup).getChildAt(position) as LinearLayout
    val tabTextView = tabView.getChildAt(1) as TextView
    tabTextView.typeface = tf
}
