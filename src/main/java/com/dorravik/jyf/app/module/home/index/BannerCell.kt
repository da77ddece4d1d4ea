/*
 * Shows a BannerItemVo as an auto-scrolling image carousel inside a recycler list.
 * createViewHolder inflates the layout, and the holder finds the Banner view once.
 * onBindViewHolder then sets up that view, gives it one image URL per entry of
 * positionResourceList and starts it. The click and page-change listeners both look items up in
 * that same list by position, so the image list must keep one entry per item.
 */
package com.dorravik.jyf.app.module.home.index

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithPlaceHolderAndCenterCrop
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BannerItemVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.index.live.ILiveView
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class BannerCell(private val ui: ILiveView, vo: BannerItemVo) : BaseRecyclerCell<BannerItemVo, BannerCell.BannerViewHolder>(vo){

    companion object {

        val IMAGE_RADIUS : Int = DisplayUtil.dpToPx(Foundation.getAppContext(),12f)
        val PLACE_DRAWABLE: ColorDrawable = ColorDrawable(Color.WHITE)

        /**
         * Delay between automatic page turns: 3 * 1000 = 3000 ms, passed to setDelayTime on each
         * bind.
         */
        val AUTO_SCROLL_TIME_INMILLS:Int = 3 * 1000

    }

    override fun createViewHolder(parent: ViewGroup): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_banner,parent,false)
        return BannerViewHolder(view)
    }

    /**
     * Runs on every bind and replaces the loader and listeners on the holder's banner, so a reused
     * holder keeps no callbacks from an earlier item.
     */
    override fun onBindViewHolder(viewHolder: BannerViewHolder){
        viewHolder.bannerView.setImageLoader(BannerImageLoader())
        // numeric indicator style
        viewHolder.bannerView.setBannerStyle(2)
        viewHolder.bannerView.setIndicatorGravity(1)
        viewHolder.bannerView.setDelayTime(AUTO_SCROLL_TIME_INMILLS)
        val imgList = mutableListOf<String>()
        val list = vo.positionResourceList
        if (list != null) {
            for (bannerItemVo in list) {
                // A null URL still adds an entry, so image position n stays tied to list item n
                // for the listeners below.
                imgList.add(bannerItemVo.imgUrl ?: "")
            }
        }
        viewHolder.bannerView.setImages(imgList)

        viewHolder.bannerView.setOnBannerListener(OnBannerListener { position ->
            val context = viewHolder.itemView.context
            // Looks the item up by the clicked position; a null list or redirectUrl passes an
            // empty string to PushUtil.
            PushUtil.goto(context, list?.get(position)?.redirectUrl ?: "")
            StatController.onEventWithParams(
                "banner_click", mapOf(
                    "banner_id" to (list?.get(position)?.uuid ?: ""),
                    "user_id" to LoginManager.getLoggedInMemberId()
                )
            )
        })
        viewHolder.bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Reports the uuid of each newly selected page to the ui, or an empty string when
                // the list or uuid is null.
                ui.onBannerSelected(list?.get(position)?.uuid ?: "")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Called last, so playback begins only after the images, loader and delay for this item
        // are set.
        viewHolder.bannerView.start()

    }

    override fun getType(): Int {
        return IndexFragment.BANNER_CELL_TYPE
    }

    inner class BannerViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView){

        val bannerView:Banner = itemView.findViewById(R.id.banner)

    }

    inner class BannerImageLoader : ImageLoader(){

        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // Each path is one of the strings given to setImages; the white PLACE_DRAWABLE is the
            // placeholder passed with it.
            imageView?.loadUrlWithPlaceHolderAndCenterCrop(path.toString(), PLACE_DRAWABLE)
        }
    }
}
