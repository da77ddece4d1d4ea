/*
 * Builds a view with the goods' first picture above or beside an info panel. The layout is
 * inflated, and the panel is filled from the puzzle's brand, price and goods data. The first path
 * is then loaded one of two ways. A remote http or https path goes through Glide with a
 * placeholder and a size override of imageMaxWidth. Any other path is decoded as a local bitmap
 * scaled to imageWidth.
 */
package com.dorravik.jyf.app.module.forward.imagecreator

import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorravik.foundation.coreui.widget.RatioImageView
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.coreutil.rx.PlaceHolderProvider
import com.dorravik.foundation.coreutil.rx.ossUrlHanding
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle
import com.dorravik.jyf.app.module.forward.InfoPicLayout
import unnamed.dpToPx

class MainPictureWithInfoLayout : PictureLayoutStrategy {

    override fun createView(goodsPuzzle: GoodsImagePuzzle, imageWidth: Int): View {
        val view = LayoutInflater.from(goodsPuzzle.ctx).inflate(R.layout.v_main_info_pic_layout, null)
        // The !! throws a NullPointerException when brandActivity is null, before any image is
        // loaded.
        view.findViewById<InfoPicLayout>(R.id.info_pic_layout).setInfos(brandName = goodsPuzzle.brandActivity!!.brandName, priceStr = goodsPuzzle.priceStr, goods = goodsPuzzle.goodsData)
        // When picPaths is null or its first element is null, no image is loaded and no
        // layoutParams are set on the returned view. A null list and an empty list both fail here
        // through firstOrNull.
        if (goodsPuzzle.picPaths != null && goodsPuzzle.picPaths?.firstOrNull() != null) {
            // A plain file path has no scheme, so its scheme is null and it takes the local-bitmap
            // branch.
            val scheme = Uri.parse(goodsPuzzle.picPaths?.firstOrNull())?.scheme
            if (scheme == "http" || scheme == "https") {
                // The Glide override and the ossUrlHanding size both use imageMaxWidth for width
                // and height, falling back to 0 when it is null.
                Glide.with(view.findViewById<RatioImageView>(R.id.image_view)).applyDefaultRequestOptions(RequestOptions.placeholderOf(PlaceHolderProvider.placeDrawable).override(goodsPuzzle.imageMaxWidth
                        ?: 0, goodsPuzzle.imageMaxWidth ?: 0)).load(ossUrlHanding(goodsPuzzle.picPaths?.firstOrNull()
                        ?: null, goodsPuzzle.imageMaxWidth ?: 0, goodsPuzzle.imageMaxWidth
                        ?: 0, view.findViewById<RatioImageView>(R.id.image_view) as ImageView)).into(view.findViewById<RatioImageView>(R.id.image_view))
            } else {
                // The bitmap is decoded on the calling thread at imageWidth, not at imageMaxWidth
                // as in the remote branch.
                view.findViewById<RatioImageView>(R.id.image_view).setImageBitmap(BitmapUtils.loadScaledBitmap(goodsPuzzle.picPaths?.firstOrNull() ?: null, imageWidth, false))
            }

            // The centered gravity and the 13dp side margins apply only when a first picture
            // exists.
            view.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
                setMargins(13.dpToPx(), 0, 13.dpToPx(), 0)
            }
        }

        return view
    }


}
