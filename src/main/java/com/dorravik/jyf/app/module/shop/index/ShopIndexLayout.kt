/*
 * A constraint layout whose measure pass ends by forcing one placeholder child to an exact size
 * taken from the measurements of two sibling views.
 */
package com.dorravik.jyf.app.module.shop.index

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.jyf.R

class ShopIndexLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context!!, attrs, defStyleAttr) {
    // Sizes the placeholder view to the shop image height minus the title bar height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children must be measured first so that the measuredHeight values read below are
        // current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = findViewById<FrameLayout>(R.id.shop_image_layout).measuredHeight
        val titleHeight = findViewById<RelativeLayout>(R.id.layout_white).measuredHeight
        L.d("title bar height:${titleHeight},imageHeight:${height}")
        // For example, a 600 px image and a 150 px title bar give a 450 px placeholder.
        val fakeHeight = height-titleHeight
        val viewWidth = MeasureSpec.makeMeasureSpec(
            findViewById<View>(R.id.v_fake_shop_image).measuredWidth,
            MeasureSpec.EXACTLY
        );
        val viewHeight = MeasureSpec.makeMeasureSpec(
            fakeHeight,
            MeasureSpec.EXACTLY
        );
        // Setting the height in layoutParams keeps it for later passes, while the measure call
        // with EXACTLY specs applies it now and keeps the current width.
        findViewById<View>(R.id.v_fake_shop_image).layoutParams.also {
            it.height = fakeHeight
        }
        findViewById<View>(R.id.v_fake_shop_image).measure(viewWidth, viewHeight)
    }
}
