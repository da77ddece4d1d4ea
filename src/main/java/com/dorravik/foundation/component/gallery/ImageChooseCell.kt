/*
 * Displays one selectable image thumbnail in a recycler list. The image is loaded from the item's
 * url at a square size of mDimen. A positive position shows a numbered circle in place of the
 * default choose icon. Taps on the image pass the bound item to the listener registered through
 * setImageChooseListener.
 */
package com.dorravik.foundation.component.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.R
import com.dorravik.foundation.component.gallery.model.ImageItem as ImageChooseBean
import com.dorravik.foundation.coreui.widget.CircleNumView
import com.dorravik.foundation.coreutil.rx.loadUrlWithSize
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder

/**
 * 图片选择Cell
 */
class ImageChooseCell(bean: ImageChooseBean, private val mLayoutInflater: LayoutInflater,private val mDimen: Int) : BaseRecyclerCell<ImageChooseBean, ImageChooseCell.ImageChooseViewHolder>(bean) {


    /**
     * Stays null until setImageChooseListener is called, and the safe call below makes taps do
     * nothing until then.
     */
    private var imageChooseListener: OnImageChooseListener? = null

    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): ImageChooseViewHolder {
        val view = mLayoutInflater.inflate(R.layout.c_imagechoose, parent, false)
        return ImageChooseViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ImageChooseViewHolder) {

        loadUrlWithSize(viewHolder.itemImageView,mData.url,mDimen,mDimen)

        // A position above zero is shown as the selection number: position 3 hides the default
        // icon and shows a circle with 3, while 0 or a negative value shows the default icon. Both
        // branches set both views' visibility, so a recycled holder never keeps the previous
        // item's state.
        if (mData.position > 0) {
            viewHolder.defIconView.visibility = View.GONE
            viewHolder.circleNumView.visibility = View.VISIBLE
            viewHolder.circleNumView.setNum(mData.position)
        } else {
            viewHolder.defIconView.visibility = View.VISIBLE
            viewHolder.circleNumView.visibility = View.GONE
        }

        // The listener is set again on every bind, so a recycled view reports the item of the cell
        // that bound it last.
        viewHolder.itemImageView.setOnClickListener{
            imageChooseListener?.onClick(mData)
        }

    }

    fun setImageChooseListener(imageChooseListener : OnImageChooseListener){
        this.imageChooseListener = imageChooseListener
    }

    inner class ImageChooseViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        var itemImageView: ImageView = itemView.findViewById(R.id.iv_photo)
        var circleNumView: CircleNumView = itemView.findViewById(R.id.icon_num)
        var defIconView: View = itemView.findViewById(R.id.icon_choose_def)

    }

    interface OnImageChooseListener{
        fun onClick(imageChooseBean : ImageChooseBean)
    }
}
