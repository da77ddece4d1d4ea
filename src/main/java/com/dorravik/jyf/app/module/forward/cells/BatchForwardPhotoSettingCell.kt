/*
 * Shows one picture-share strategy as a list row whose checkbox, selected state and bold title
 * follow a selection flag kept on the cell. Tapping the title-and-icon area selects this cell,
 * deselects the other BatchForwardPhotoSettingCell rows, and reports the entry's strategy through
 * onStrategySelectedCallback.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.ForwardPhotoSettingEntity
import com.dorravik.jyf.app.module.forward.PictureShareStrategy
import com.dorravik.jyf.app.ui.SwallowEventLayout

class BatchForwardPhotoSettingCell(private var isSelected: Boolean, private val onStrategySelectedCallback: (stragety: PictureShareStrategy) -> Unit, photoSettingEntity: ForwardPhotoSettingEntity):
        BaseRecyclerCell<ForwardPhotoSettingEntity, BaseViewHolder>(photoSettingEntity) {

    override fun getType(): Int = 0
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_batch_photo_setting_layout, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {

        viewHolder.setText(R.id.title_tv, data.strategy.title)
        // Reapplies the stored flag so a reused view does not keep another row's styling.
        select(isSelected)


        // Only this inner layout listens for taps, not the whole item view.
        viewHolder.itemView.findViewById<SwallowEventLayout>(R.id.title_and_icon_layout).setOnClickListener {
            select(true)
            unSelectOther()
            onStrategySelectedCallback.invoke(data.strategy)
        }


    }
    /**
     * Always stores the flag, but updates views only when a holder is attached.
     */
    fun select(select: Boolean){
        this.isSelected = select
        holder?.itemView?.findViewById<TextView>(R.id.title_tv)?.setTypeface(null, if(select) Typeface.BOLD else Typeface.NORMAL)
        holder?.itemView?.findViewById<SwallowEventLayout>(R.id.title_and_icon_layout)?.isSelected = select
        holder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.isChecked = select

    }
    fun unSelectOther(){
        // Other rows are chosen by comparing each list index with this cell's adapter position,
        // not by comparing cells, then each is deselected.
        val otherCells = mAdapter.items?.filterIndexed { index, cell -> cell is BatchForwardPhotoSettingCell &&  index != holder?.adapterPosition}
        otherCells?.forEach {
            (it as BatchForwardPhotoSettingCell).select(false)
        }

    }

}
