/*
 * Wraps a third-party Banner carousel that is inflated from a layout, so images and a click
 * listener can be given before or after inflation. Each setter stores its value in a field and
 * pushes it to the Banner only if the Banner already exists. onFinishInflate configures the Banner
 * and then applies any stored images. Page selections are forwarded to an optional position
 * callback.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.coreutil.rx.PlaceHolderProvider
import com.dorravik.foundation.coreutil.rx.loadUrlWithPlaceHolderAndCenterCrop
import com.dorravik.jyf.R
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var bannerListener: OnBannerListener? = null

    /**
     * Kept so that images given before inflation can still be applied in onFinishInflate.
     */
    private var bannerImageList: List<String>? = null

    private var onBannerSelectListener: ((pos: Int) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // can find the Banner; initBanner must run after this line.
        LayoutInflater.from(context).inflate(R.layout.v_banner_layout, this, true)
        initBanner()
        bannerImageList?.let {
            findViewById<Banner>(R.id.banner).setImages(it)
            findViewById<Banner>(R.id.banner).start()
        }
    }

    fun setImages(imageList: List<String>?) {
        bannerImageList = imageList
        bannerImageList?.let {
            // Safe calls are needed because findViewById returns null before inflation; in that
            // case onFinishInflate applies the stored list instead.
            findViewById<Banner>(R.id.banner)?.setImages(it)
            findViewById<Banner>(R.id.banner)?.start()
        }
    }

    fun setOnBannerClickListener(listener: OnBannerListener) {
        bannerListener = listener
        // Before inflation this does nothing, but initBanner reads bannerListener, so the stored
        // listener is still applied.
        findViewById<Banner>(R.id.banner)?.setOnBannerListener(bannerListener)
    }

    /**
     * The callback is only stored: the page-change listener reads the field on every selection, so
     * it can be set or replaced at any time.
     */
    fun setOnBannerSelectedListener(listener: (pos: Int) -> Unit) {
        onBannerSelectListener = listener
    }

    private fun initBanner() {
        findViewById<Banner>(R.id.banner).setOnBannerListener(bannerListener)
        // Auto-scroll interval in milliseconds.
        findViewById<Banner>(R.id.banner).setDelayTime(3000)
        findViewById<Banner>(R.id.banner).setImageLoader(BannerImageLoader())
        findViewById<Banner>(R.id.banner).setBannerStyle(2)
        findViewById<Banner>(R.id.banner).setIndicatorGravity(1)
        findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageSelected(position: Int) {
                onBannerSelectListener?.invoke(position)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    private inner class BannerImageLoader: ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // Each page is loaded from the string form of its path, center-cropped, with the
            // shared placeholder drawable.
            imageView?.loadUrlWithPlaceHolderAndCenterCrop(path.toString(), PlaceHolderProvider.placeDrawable)
        }
    }
}
