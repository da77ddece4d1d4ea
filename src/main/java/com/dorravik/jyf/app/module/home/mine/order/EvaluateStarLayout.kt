package com.dorravik.jyf.app.module.home.mine.order

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorravik.jyf.R

/**
 * A row of five stars to rate with: tapping the n-th star lights the first n and reports n.
 */
class EvaluateStarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private var starChangeCallback: ((star: Int) -> Unit)? = null

    /**
     * The stars given, 0 to 5.
     */
    var star: Int = 0
        private set

    init {
        orientation = HORIZONTAL
        val size = resources.getDimensionPixelSize(R.dimen.evaluate_star_size)
        // Counting from 1 makes a tap report 1 to 5. That leaves 0 to mean not yet rated.
        for (index in 1..STAR_COUNT) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_star_off)
                // Each side gets an eighth of the size. For example, a 48 px star gets 6 px on
                // each side inside its 48 px square.
                setPadding(size / 8, 0, size / 8, 0)
                setOnClickListener { setStar(index) }
            }, LayoutParams(size, size))
        }
    }

    fun setStarChangeCallback(callback: (star: Int) -> Unit) {
        starChangeCallback = callback
    }

    private fun setStar(star: Int) {
        this.star = star
        // Children are 0-based, so index < star lights the first star children. For example, star
        // 3 lights children 0, 1 and 2.
        for (index in 0 until childCount) {
            (getChildAt(index) as ImageView).setImageResource(if (index < star) R.drawable.ic_star_on else R.drawable.ic_star_off)
        }
        // Fires on every tap, even when the same star is tapped again.
        starChangeCallback?.invoke(star)
    }

    companion object {
        private const val STAR_COUNT = 5
    }
}
