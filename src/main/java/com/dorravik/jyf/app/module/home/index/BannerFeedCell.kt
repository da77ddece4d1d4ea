/*
 * Shows a home feed row as an auto-scrolling image banner built from a BannerItemVo's resource
 * list. Each bind reconfigures the Banner, gives it image URLs, sends clicks to navigation and an
 * analytics event, and reports page changes to the ILiveView. Images load through the inner loader
 * with BannerCell's placeholder, and start() must come after all configuration.
 */
package com.dorravik.jyf.app.module.home.index

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.coreutil.rx.loadUrlWithPlaceHolderAndCenterCrop
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BannerItemVo
import com.dorravik.jyf.app.module.home.index.live.ILiveView
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class BannerFeedCell(private val ui: ILiveView, vo: BannerItemVo) :
    BaseRecyclerCell<BannerItemVo, BannerFeedCell.BannerFeedViewHolder>(vo) {
    override fun getType(): Int = IndexFragment.BANNER_FEED_TYPE

    override fun createViewHolder(parent: ViewGroup): BannerFeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_banner_feed, parent, false)
        return BannerFeedViewHolder(view)
    }

    /**
     * Every setting is reapplied on each bind, so a recycled holder never keeps another cell's
     * images or listeners.
     */
    override fun onBindViewHolder(viewHolder: BannerFeedViewHolder) {
        viewHolder.bannerView.setImageLoader(BannerImageLoader())
        viewHolder.bannerView.setBannerStyle(2)
        viewHolder.bannerView.setIndicatorGravity(1)

        viewHolder.bannerView.setDelayTime(BannerCell.AUTO_SCROLL_TIME_INMILLS)
        val list = ArrayList<String>()
        val resourceList = vo.positionResourceList

        // A null resource list leaves the banner empty. A missing imgUrl becomes an empty string
        // rather than being dropped, so banner position i still matches resourceList index i.
        resourceList?.forEach {
            list.add(it.imgUrl ?: "")
        }
        viewHolder.bannerView.setImages(list)
        viewHolder.bannerView.setOnBannerListener {
            // The click position indexes resourceList directly and relies on the one-to-one order
            // built above. A null redirectUrl is passed as an empty string.
            PushUtil.goto(viewHolder.itemView.context, resourceList?.get(it)?.redirectUrl ?: "")
            StatController.onEventWithKeyValue("banner_click", "banner_id", resourceList?.get(it)?.uuid ?: "")
        }

        viewHolder.bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                // A missing uuid is reported to the UI as an empty string.
                ui.onBannerSelected(resourceList?.get(position)?.uuid ?: "")
            }

        })
        //banner设置方法全部调用完毕时最后调用
        viewHolder.bannerView.start()
    }

    inner class BannerFeedViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val bannerView: Banner = itemView.findViewById(R.id.banner)
    }

    inner class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // The path is the String stored by setImages. A null imageView skips loading.
            imageView?.loadUrlWithPlaceHolderAndCenterCrop(path.toString(), BannerCell.PLACE_DRAWABLE)
        }
    }
}
