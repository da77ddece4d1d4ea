package com.dorravik.camera.component.preview

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.rx.loadUrl

/**
 * The pictures at full size, one a page; a tap calls [onClick].
 */
class SinglePhotoPreviewAdapter(
    private val photos: List<PhotoSelectedEntity>,
    private val onClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ImageView(parent.context).apply {
            // Each page fills the list in both directions, so there is one picture per page.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // FIT_CENTER shows the whole picture, uncropped, letterboxed as needed.
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).loadUrl(photos[position].url)
        // Any tap on the page calls onClick, whichever picture it shows.
        holder.itemView.setOnClickListener { onClick() }
    }
}
