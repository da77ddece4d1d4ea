/*
 * Extends a swipe-refresh layout with a cover view pinned to its top-left corner and a text view
 * for a time string, both found by id after inflation.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.jyf.R

//自定义下拉刷新
class BrandRefreshLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : FixBugSwipeRefreshLayout(context, attrs){
    lateinit private var mCoverLayout : View
    lateinit private var mTimeView : TextView
    override fun onFinishInflate() {
        super.onFinishInflate()
        mCoverLayout = findViewById(R.id.v_cover_layout)
        mTimeView = findViewById(R.id.tv_time)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured after the base pass with the parent's own specs.
        measureChild(mCoverLayout,widthMeasureSpec,heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super, so the cover ends at (0,0) at its measured size whatever the base
        // layout did.
        mCoverLayout.layout(0,0,mCoverLayout.measuredWidth,mCoverLayout.measuredHeight)
    }

    fun setTime(time:String){
        mTimeView.text = time
        // A time view still at zero size is asked to lay out again so the new text gets sized.
        if(mTimeView.width == 0 || mTimeView.height == 0){
            mTimeView.requestLayout()
        }
    }
    fun setCoverVisibility(visibility : Int){
        mCoverLayout.visibility = visibility
    }
}
