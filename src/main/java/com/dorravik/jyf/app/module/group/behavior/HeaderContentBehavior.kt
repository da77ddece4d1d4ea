package com.dorravik.jyf.app.module.group.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Keeps the page's content right below the [HeaderLayout], following it as it moves; the content
 * is as tall as the room the header leaves when it is folded up to its offsetCut.
 */
class HeaderContentBehavior(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Depending on the header makes the header lay out first and calls onDependentViewChanged
     * whenever it moves.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) = dependency is HeaderLayout

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int,
                                parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        val header = findHeader(parent, child) ?: return false
        // The room the folded header leaves: a 2000 px parent with an offsetCut of 300 gives
        // content 1700 px tall.
        val height = View.MeasureSpec.getSize(parentHeightMeasureSpec) - header.offsetCut
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed)
        return true
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        // After the usual layout the content is moved to sit right under the header.
        findHeader(parent, child)?.let { place(child, it) }
        return true
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        place(child, dependency)
        return true
    }

    private fun place(child: View, header: View) {
        // offsetTopAndBottom moves by a delta, so the difference brings the top exactly to
        // header.bottom.
        child.offsetTopAndBottom(header.bottom - child.top)
    }

    private fun findHeader(parent: CoordinatorLayout, child: View) =
        parent.getDependencies(child).firstOrNull { it is HeaderLayout } as? HeaderLayout
}
