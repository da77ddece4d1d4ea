/*
 * Extends the base image preview with one extra cell that shows the goods info (brand, price,
 * goods data) after the images. createView builds the base ViewGroup through super, wraps an
 * InfoPicLayout in a span view and appends it as the last child. itemCount adds one, so the span
 * count and width used for every cell account for this extra cell.
 */
package com.dorravik.jyf.app.module.forward.imagecreator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle
import com.dorravik.jyf.app.module.forward.InfoPicLayout
import unnamed.toResourceString

/**
 * 带有商品展示信息的预览
 */
class ImagePreviewWithInfoCreator : ImagePreviewCreator() {

    override fun createView(goodsImagePuzzle: GoodsImagePuzzle, imageWidth: Int): View {
        //商品展示栏
        return (super.createView(goodsImagePuzzle, imageWidth) as ViewGroup).apply {


            // Inflated without attaching, so its layoutParams can be set here before it goes into
            // fl_preview instead of this group.
            val infoPicLayout = LayoutInflater.from(goodsImagePuzzle.ctx).inflate(R.layout.v_info_pic_layout, this, false) as InfoPicLayout
            infoPicLayout.setInfos(brandName = goodsImagePuzzle.brandActivity?.brandName
                    ?: "", priceStr = goodsImagePuzzle.priceStr, goods = goodsImagePuzzle.goodsData)
            // A null imageMaxWidth gives a width of 0.
            infoPicLayout.layoutParams = FrameLayout.LayoutParams(goodsImagePuzzle.imageMaxWidth
                    ?: 0, MATCH_PARENT)
            val inflate: View = createSpanView(goodsImagePuzzle.ctx, this, spanCount(itemCount(goodsImagePuzzle)))
            // The horizontal padding is half the span width on each side, so one full span width
            // in total.
            inflate.setPadding(spanWidth(itemCount(goodsImagePuzzle)) / 2, 0, spanWidth(itemCount(goodsImagePuzzle)) / 2, 0)
            inflate.findViewById<FrameLayout>(R.id.fl_preview).addView(infoPicLayout)
            inflate.findViewById<TextView>(R.id.tv_pic_seq).text = R.string.des_picture.toResourceString()
            addView(inflate)
        }
    }

    override fun itemCount(puzzle: GoodsImagePuzzle) = super.itemCount(puzzle) + 1
}
