package com.dorravik.camera.component.gallery.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.dorravik.camera.component.gallery.entity.Media
import com.dorravik.camera.component.gallery.entity.MediaCheesedBean
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.camera_c_media.view.*

/**
 * A picture or video of the gallery grid, a square of [size] px, with its place in the selection.
 * A video longer than [maxDuration] (ms) is masked and can't be chosen.
 */
class MediaCell(
    data: MediaCheesedBean,
    private val size: Int,
    private val maxDuration: Int,
    private val onCheesedCallback: (MediaCheesedBean) -> Unit
) : BaseRecyclerCell<MediaCheesedBean, BaseRecyclerViewHolder>(data) {

    fun bean() = data

    // The same view type for every MediaCell.
    override fun getType(): Int = 1

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.camera_c_media, parent, false)
        // The inflate call is given the parent, so layoutParams already exist and can be
        // overwritten with the square size.
        view.layoutParams.width = size
        view.layoutParams.height = size
        return BaseRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val isVideo = data.type() == Media.TYPE_VIDEO
        // Both values are in milliseconds.
        val tooLong = isVideo && data.duration() > maxDuration
        with(viewHolder.itemView) {
            iv_photo.loadUrl(data.path())
            // Order 0 means not chosen and shows no number.
            tv_order.text = if (data.order() > 0) data.order().toString() else ""
            tv_order.isSelected = data.order() > 0
            tv_duration.isVisible = isVideo
            val seconds = data.duration() / 1000
            // For example, 125000 ms gives 125 s, shown as "02:05". Minutes are not capped: 3700 s
            // shows as "61:40".
            tv_duration.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            // Checked media are masked but stay clickable. Only a video that is too long ignores
            // taps.
            v_mask.isVisible = tooLong || data.isChecked()
            setOnClickListener {
                if (!tooLong) {
                    onCheesedCallback(data)
                }
            }
        }
    }
}
