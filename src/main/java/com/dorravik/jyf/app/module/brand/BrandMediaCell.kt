/*
 * Supplies a recycler row that only inflates the c_brand_media layout and exposes its FrameLayout
 * container. Binding adds nothing, so any media content must be placed into container elsewhere.
 * Its view type is the fragment's BRAND_MEDIA_TYPE constant.
 */
package com.dorravik.jyf.app.module.brand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaGroupInfo

class BrandMediaCell(data: List<MediaGroupInfo>, val isPreview: Boolean) :
    BaseRecyclerCell<List<MediaGroupInfo>, BrandMediaCell.BrandMediaViewHolder>(data) {

    override fun onBindViewHolder(viewHolder: BrandMediaViewHolder) {}

    /**
     * attachToRoot is false so that the RecyclerView attaches the view itself.
     */
    override fun createViewHolder(parent: ViewGroup): BrandMediaViewHolder {
        return BrandMediaViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.c_brand_media, parent, false)
        )
    }

    /**
     * Must differ from the view types of other cells in the same list, or rows of different kinds
     * may share recycled views.
     */
    override fun getType(): Int {
        return BrandActiveListFragment.BRAND_MEDIA_TYPE
    }

    inner class BrandMediaViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val container: FrameLayout = itemView.findViewById(R.id.f_brand_media_container)
    }
}
