/*
 * Provides the default empty page: it inflates v_empty_layout and then fills in that group's text
 * and icon.
 */
package com.dorravik.foundation.component.commonpager

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.R

class DefaultEmptyHandler : IEmptyHandler {
    private lateinit var localEmptyViewGroup: ViewGroup

    /**
     * createEmptyViewGroup must run before the first read. The lazy value is taken from
     * localEmptyViewGroup on first access and kept after that.
     */
    override val emptyViewGroup: ViewGroup by lazy {
        localEmptyViewGroup
    }

    override fun createEmptyViewGroup(parent: ViewGroup): ViewGroup {
        // attachToRoot is false, so parent only supplies layout params and the caller adds the
        // group itself.
        localEmptyViewGroup = LayoutInflater.from(parent.context).inflate(R.layout.v_empty_layout, parent, false) as ViewGroup
        return localEmptyViewGroup
    }

    override fun emptyText(emptyText: String) {
        emptyViewGroup.findViewById<TextView>(R.id.tv_empty).apply {
            text = emptyText
        }
    }

    override fun emptyIcon(iconResId: Int) {
        emptyViewGroup.findViewById<ImageView>(R.id.iv_empty).setImageResource(iconResId)
    }

}
