/*
 * Lays out all goods pictures in a FlexboxLayout under an info panel. The first picture fills a
 * row, and every later picture takes about a third of a row. For each path it inflates an image
 * cell and sets per-column margins from the index. It then loads the image with Glide for
 * http/https paths, or as a scaled local bitmap for other paths, and adds the cell with its flex
 * basis. The outer view always gets MATCH_PARENT width and 13dp side margins, even when picPaths
 * is null.
 */
package com.dorravik.jyf.app.module.forward.imagecreator

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexboxLayout
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.PlaceHolderProvider
import com.dorravik.foundation.coreutil.rx.ossUrlHanding
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle
import com.dorravik.jyf.app.module.forward.InfoPicLayout
import unnamed.dpToPx

/**
 * longPrecision picks the flex-basis percentages: 0.333 and 0.997 when true, or 0.331 and 0.993
 * when false.
 */
class OnePictureWithInfoLayout(private val longPrecision: Boolean = true) : PictureLayoutStrategy {

    override fun createView(goodsPuzzle: GoodsImagePuzzle, imageWidth: Int): View {
        val view = LayoutInflater.from(goodsPuzzle.ctx).inflate(R.layout.v_pic_template_layout, null)
        view.findViewById<InfoPicLayout>(R.id.info_pic_layout).setInfos(brandName = goodsPuzzle.brandActivity!!.brandName, priceStr = goodsPuzzle.priceStr, goods = goodsPuzzle.goodsData)
        // A null picPaths leaves the flexbox empty but still returns the filled info panel.
        goodsPuzzle.picPaths?.let {
            val flexboxLayout = view.findViewById<FlexboxLayout>(R.id.flexBox)
            it.forEachIndexed { index, path ->
                val lp = FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                // 第一张图占满一行，其余每行三张
                var rate: Float = if (longPrecision) 0.333f else {
                    0.331f
                }
                var firstRate: Float =
                        if (longPrecision) 0.997f else {
                            0.993f
                        }
                // Index 0 gets the near-full basis, which forces it onto a row of its own.
                if (index == 0) {
                    rate = firstRate

                }
                lp.setFlexBasisPercent(rate)
                val imageLayout = LayoutInflater.from(view.context).inflate(R.layout.v_template_image_layout, flexboxLayout, false)
                (imageLayout as ViewGroup).apply {
                    val imageView = findViewById<ImageView>(R.id.image_view)
                    // Every cell, including the first, gets a 5dp top margin.
                    var itemVMargin = DisplayUtil.dpToPx(view.context, 5.0f)
                    // Side margins are one third and two thirds of 5dp, cut to whole pixels by
                    // toInt later. At 3px per dp, 15px gives 5 and 10.
                    var itemLMargin: Float = 5.dpToPx() * 1.0f / 3
                    var itemRMargin: Float = 5.dpToPx() * 2.0f / 3
                    // After the first picture, the columns repeat every three indices. Indices 1,
                    // 4 and 7 are the left column and get only a right margin of two thirds.
                    // Indices 3 and 6 are the right column and get only a left margin of two
                    // thirds. The middle column gets one third on each side, so each column loses
                    // the same total width.
                    when {
                        index == 0 -> {
                            (imageView.layoutParams as RelativeLayout.LayoutParams).setMargins(0, itemVMargin, 0, 0)
                        }
                        (index - 1) % 3 == 0 -> {
                            (imageView.layoutParams as RelativeLayout.LayoutParams).setMargins(0, itemVMargin, itemRMargin.toInt(), 0)
                        }
                        (index - 1) % 3 == 2 -> {
                            (imageView.layoutParams as RelativeLayout.LayoutParams).setMargins(itemRMargin.toInt(), itemVMargin, 0, 0)
                        }
                        else -> {
                            (imageView.layoutParams as RelativeLayout.LayoutParams).setMargins(itemLMargin.toInt(), itemVMargin, itemLMargin.toInt(), 0)
                        }
                    }
                    val scheme = Uri.parse(path).scheme
                    if (scheme == "http" || scheme == "https") {
                        // Remote images are requested at imageMaxWidth square, or 0 when it is
                        // null, whatever column they fall in.
                        Glide.with(imageView).applyDefaultRequestOptions(RequestOptions.placeholderOf(PlaceHolderProvider.placeDrawable).override(goodsPuzzle.imageMaxWidth
                                ?: 0, goodsPuzzle.imageMaxWidth
                                ?: 0)).load(ossUrlHanding(path, goodsPuzzle.imageMaxWidth
                                ?: 0, goodsPuzzle.imageMaxWidth
                                ?: 0, imageView)).into((imageView as ImageView))
                    } else {
                        // The decode width is the larger of the screen width and imageWidth. For
                        // example, a 1080px screen with imageWidth 720 gives 1080 for the first
                        // picture and 540 for grid pictures.
                        val imageWidthValue = if (DisplayUtil.getScreenWidth(goodsPuzzle.ctx) > imageWidth) DisplayUtil.getScreenWidth(goodsPuzzle.ctx) else imageWidth
                        imageView.setImageBitmap(BitmapUtils.loadScaledBitmap(path, if (index == 0) imageWidthValue else imageWidthValue / 2, false))
                    }
                    // The cell is added with the flex params built above, not the params it was
                    // inflated with.
                    flexboxLayout.addView(this, lp)
                }
            }
        }
        view.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(13.dpToPx(), 0, 13.dpToPx(), 0)
        }
        return view
    }
}
