/*
 * Builds a video cover preview. It inflates the video layout and loads the cover image passed to
 * the constructor into iv_video_cover through loadUrl. It returns the view centered, with 10dp
 * left and 13dp right margins. Of the puzzle, only its context is used, and imageWidth is not
 * read.
 */
package com.dorravik.jyf.app.module.forward.imagecreator

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.GoodsImagePuzzle
import unnamed.dpToPx

/**
 * 视频封面预览
 */
class VideoImageCreator(private val videoCoverImage: String?) : PictureLayoutStrategy {
    override fun createView(goodsPuzzle: GoodsImagePuzzle, imageWidth: Int): View {
        val view = LayoutInflater.from(goodsPuzzle.ctx).inflate(R.layout.v_video_preview, null)
        // The cover comes from the constructor, not from the puzzle, and may be null when it
        // reaches loadUrl.
        loadUrl(view.findViewById<ImageView>(R.id.iv_video_cover), videoCoverImage)

        view.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            setMargins(10.dpToPx(), 0, 13.dpToPx(), 0)
        }
        return view
    }
}
