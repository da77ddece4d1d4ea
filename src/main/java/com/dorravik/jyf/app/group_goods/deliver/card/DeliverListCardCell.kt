/*
 * Binds one DeliverMediaInfo to a recycler row inflated from c_deliver_list, showing its
 * description, media thumbnail and month-day creation time. Tapping the thumbnail resolves the
 * media through UrlHelper and opens it in a MediaGallery. Tapping delete passes the bound item to
 * the caller's optional callback.
 */
package com.dorravik.jyf.app.group_goods.deliver.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.rx.toMDDateChinese
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.DeliverMediaInfo
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.group_goods.ui.VideoShowImageView
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.utils.UrlHelper
import java.io.File

class DeliverListCardCell(info: DeliverMediaInfo, private val deleteCallback:((DeliverMediaInfo)->Unit)?) : BaseRecyclerCell<DeliverMediaInfo, BaseRecyclerViewHolder>(info) {
    /**
     * Always 0, so every row built by this cell reports the same view type.
     */
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_deliver_list, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.findView<TextView>(R.id.tv_description).text = data.desc

        val videoAvatar = viewHolder.findView<VideoShowImageView>(R.id.vsiv_video)
        videoAvatar.setOnClickListener(object : View.OnClickListener{
            // If createMediaInfo returns null or has no mediaUrl, the tap does nothing.
            override fun onClick(v: View) {
                // play the local video file in the gallery
                UrlHelper.createMediaInfo(data.media)?.mediaUrl?.also {
                    // The path is turned into a file: URI and shown as a one-item gallery opened
                    // at index 0.
                    MediaGallery(0, arrayListOf(MediaInfo(mediaUrl = File(it).toURI().toString()))).show(videoAvatar.context)
                }
            }

        })
        videoAvatar.loadUrl(data.media)


        // A null createTime sets null text, leaving the field empty.
        viewHolder.findView<TextView>(R.id.tv_time).text = data.createTime?.toMDDateChinese()

        viewHolder.findView<TextView>(R.id.tv_delete).setOnClickListener {
            // With no callback, the delete tap is ignored.
            deleteCallback?.invoke(data)
        }

    }


}
