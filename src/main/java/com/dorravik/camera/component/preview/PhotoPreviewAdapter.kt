package com.dorravik.camera.component.preview

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl

/**
 * The strip of thumbnails under the preview: the current picture is framed, the ones taken out of
 * the selection are dimmed. A tap makes the picture current and tells [onItemClick] its index.
 */
class PhotoPreviewAdapter(
    private val photos: List<PhotoSelectedEntity>,
    private var currentIndex: Int,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun updateCurrentIndex(index: Int) {
        currentIndex = index
        // Rebinds every row so that the old frame goes and the new one shows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = DisplayUtil.dpToPx(parent.context, 56)
        val padding = DisplayUtil.dpToPx(parent.context, 2)
        val view = ImageView(parent.context).apply {
            // The gap after each thumbnail is 8 dp, four times the padding.
            layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = padding * 4 }
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The 2 dp padding lets the background colour show around the picture as a frame.
            setPadding(padding, padding, padding, padding)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as ImageView
        val photo = photos[position]
        view.loadUrl(photo.url)
        view.setBackgroundColor(if (position == currentIndex) ResourceUtil.getColor(R.color.camera_color_primary) else Color.TRANSPARENT)
        // Pictures taken out of the selection stay in the strip at half opacity.
        view.alpha = if (photo.isSelected) 1f else 0.5f
        view.setOnClickListener {
            // Only the index is stored here. The frame moves when the rows are rebound, for
            // example through updateCurrentIndex.
            currentIndex = holder.adapterPosition
            onItemClick(currentIndex)
        }
    }
}
