/*
 * Recycler cell for one album folder. It inflates the folder row and binds the cover, name and
 * photo count from a MediaDirBean. Tapping the row hands that same bean to the callback given at
 * construction.
 */
package com.dorravik.camera.component.gallery.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.camera.component.gallery.entity.MediaDirBean
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.camera_c_photo_dir.view.*

/**
 * 相册分类 item.
 */

class MediaDirCell(data: MediaDirBean, private val onCheesedCallback: (MediaDirBean) -> Unit)
    : BaseRecyclerCell<MediaDirBean, BaseRecyclerViewHolder>(data) {

    // Every instance reports type 0, so all folder rows share one view type.
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.camera_c_photo_dir, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.itemView.iv_cover.loadUrl(data.coverPath)
        viewHolder.itemView.tv_dir_name.text = data.dirName
        // The count is turned into text because setting a bare Int on a TextView is read as a
        // string resource id.
        viewHolder.itemView.tv_photo_num.text = data.photoCount.toString()
        // The listener is replaced on every bind, so a recycled holder reports the bean it was
        // bound to last.
        viewHolder.itemView.setOnClickListener { onCheesedCallback(data) }
    }
}
