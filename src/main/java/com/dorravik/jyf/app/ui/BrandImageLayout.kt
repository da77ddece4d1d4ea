/*
 * Keeps child image views in step with a list of URLs: one large view at index 0, then one small
 * square view for each further URL. setImageUrls replaces the stored list, then creates any
 * missing children and reuses existing ones. Ratio, sizes and radii come from XML attributes, with
 * dp-based defaults. Measuring derives the height from the width.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.RatioImageView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R

class BrandImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    private val mImageUrls = ArrayList<String>()
    private val mBigRatio: Float
    private val mBigRadius: Float
    private val mSmallDimen: Int
    private val mSmallRadius: Float
    private val mSmallMargin: Int

    init {
        // Attributes are read once, so the fields stay fixed for the view's life.
        val array = context.obtainStyledAttributes(attrs, R.styleable.BrandImageLayout)
        mBigRatio = array.getFloat(R.styleable.BrandImageLayout_bigRatio, DEFAULT_BIG_RATIO)
        mBigRadius = array.getFloat(R.styleable.BrandImageLayout_bigRadius, DEFAULT_BIG_RADIUS)
        mSmallDimen = array.getDimensionPixelOffset(R.styleable.BrandImageLayout_smallDimen, DEFAULT_SMALL_DIMEN)
        mSmallRadius = array.getFloat(R.styleable.BrandImageLayout_smallRadius, DEFAULT_SMALL_RADIUS)
        mSmallMargin = array.getDimensionPixelOffset(R.styleable.BrandImageLayout_smallMargin, DEFAULT_SMALL_MARGIN)
        array.recycle()
    }

    fun setImageUrls(imageUrls: List<String>?) {
        mImageUrls.clear()
        // A null list becomes empty.
        mImageUrls.addAll(imageUrls ?: listOf())
        setBigImage()
        setSmallImage()
    }

    private fun setBigImage() {
        var imageView: RatioImageView
        // Children are only ever added, never removed. Child 0 is the big view and is expected to
        // be a RatioImageView.
        if (childCount == 0) {
            imageView = RatioImageView(context)
            imageView.setImageRatio(mBigRatio)
            this.addView(imageView)
        } else {
            imageView = getChildAt(0) as RatioImageView
        }
    }

    private fun setSmallImage() {
        // Index 0 belongs to the big view, so small views start at 1. Three URLs ensure children 1
        // and 2 exist. Zero or one URL adds none.
        for (i in 1 until mImageUrls.size) {
            var imageView: RatioImageView
            if (childCount <= i) {
                imageView = RatioImageView(context)
                // Square of smallDimen, 20dp by default.
                val layoutParams = LayoutParams(mSmallDimen, mSmallDimen)
                this.addView(imageView, layoutParams)
            } else {
                imageView = getChildAt(i) as RatioImageView
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    // Height is the measured width scaled by the big image ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A width of 1000 px with ratio 0.6 gives an exact height of 600 px. toInt truncates any
        // fraction.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((MeasureSpec.getSize(widthMeasureSpec) * mBigRatio).toInt()), MeasureSpec.EXACTLY))
    }

    companion object {
        val DEFAULT_BIG_RATIO: Float = 0.6f
        /**
         * Computed once when the class loads, so the Foundation app context must already be
         * available.
         */
        val DEFAULT_BIG_RADIUS: Float = DisplayUtil.dpToPx(Foundation.getAppContext(), 10f).toFloat()
        val DEFAULT_SMALL_DIMEN: Int = DisplayUtil.dpToPx(Foundation.getAppContext(), 20f)
        val DEFAULT_SMALL_RADIUS: Float = DisplayUtil.dpToPx(Foundation.getAppContext(), 5f).toFloat()
        val DEFAULT_SMALL_MARGIN: Int = DisplayUtil.dpToPx(Foundation.getAppContext(), 2f)
    }
}
