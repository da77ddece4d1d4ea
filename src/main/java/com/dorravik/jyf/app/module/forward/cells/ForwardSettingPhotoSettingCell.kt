/*
 * Renders one row of a single-choice list of picture share strategies, with a checkbox and a title
 * that turns bold when chosen. Tapping a row selects it, clears the other rows of this type, then
 * passes the row's strategy to the callback. Because of that order, the callback runs after the
 * final selection is shown.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.ForwardPhotoSettingEntity
import com.dorravik.jyf.app.module.forward.PictureShareStrategy

class ForwardSettingPhotoSettingCell(
    private var isSelected: Boolean,
    val onStrategySelectedCallback: (PictureShareStrategy) -> Unit,
    photoSettingEntity: ForwardPhotoSettingEntity
) :
    BaseRecyclerCell<ForwardPhotoSettingEntity, BaseRecyclerViewHolder>(photoSettingEntity) {


    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.c_forward_setting_photo_settting_layout, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.title_tv).text =
            item.strategy.title
        // Reapplies the stored flag on every bind, since a recycled view may still show another
        // cell's state.
        select(isSelected)
        viewHolder.itemView.setOnClickListener {
            select(true)
            unSelectOther()

            onStrategySelectedCallback.invoke(this.item.strategy)
        }
    }

    /**
     * While unbound, only the flag changes; the views pick it up on the next bind.
     */
    fun select(isSelected: Boolean) {
        this.isSelected = isSelected
        viewHolder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.isChecked = isSelected
        viewHolder?.itemView?.isSelected = isSelected
        viewHolder?.itemView?.findViewById<TextView>(R.id.title_tv)?.setTypeface(null, if(isSelected) Typeface.BOLD else Typeface.NORMAL)

    }

    fun unSelectOther() {
        // Rows are matched by list index against this holder's adapter position. If there is no
        // holder, the position falls back to -1, no index equals it, and every cell is cleared,
        // including this one.
        val machCells = mAdapter.items
        machCells
            ?.filterIndexed { index, mach ->
                mach is ForwardSettingPhotoSettingCell
                        && index != this.viewHolder?.adapterPosition ?: -1
            }
            ?.forEach {
                (it as ForwardSettingPhotoSettingCell).select(false)
            }

    }

    override fun getType(): Int {
        return 0
    }
}
