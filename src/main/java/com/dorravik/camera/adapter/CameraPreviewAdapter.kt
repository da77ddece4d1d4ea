package com.dorravik.camera.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import kotlinx.android.synthetic.main.camera_c_camera_preview.view.*

/**
 * The pictures taken so far, in a row under the camera. Each can be taken out again; [onChanged]
 * is told when one is.
 */
class CameraPreviewAdapter(private val photos: MutableList<String>, private val onChanged: () -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.camera_c_camera_preview, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.iv_photo.loadUrl(photos[position])
        holder.itemView.iv_delete.setOnClickListener {
            // Read the position at click time, not the bound one: earlier removals shift items
            // without rebinding them. It is NO_POSITION while the row is being removed, so a
            // double tap does nothing.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                photos.removeAt(index)
                notifyItemRemoved(index)
                onChanged()
            }
        }
    }

    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the right side is set, so every item has 8 dp after it, the last one too.
            outRect.right = DisplayUtil.dpToPx(view.context, 8)
        }
    }
}
