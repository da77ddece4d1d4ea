/*
 * Shows one picture share strategy as a selectable row and keeps only one such row selected across
 * the adapter. Tapping a row selects it, clears every other ForwardPhotoSettingCell found in
 * mAdapter.items, then passes the chosen strategy to the callback. select stores the state and
 * updates the row's layout and checkbox when the cell is bound.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.ForwardPhotoSettingEntity
import com.dorravik.jyf.app.module.forward.PictureShareStrategy
import com.dorravik.jyf.app.ui.SwallowEventLayout

class ForwardPhotoSettingCell(isSelected:Boolean, private val onStrategySelectedCallback: (PictureShareStrategy) -> Unit, photoSettingEntity: ForwardPhotoSettingEntity): BaseRecyclerCell<ForwardPhotoSettingEntity, BaseRecyclerViewHolder>(photoSettingEntity) {

    override fun getType(): Int {
        return 0
    }

    /**
     * Source of truth for the selection. It is applied to the views on every bind, so the state
     * survives view recycling.
     */
    private var isSelected = isSelected

    fun select(isSelected: Boolean) {
        this.isSelected = isSelected
        viewHolder?.itemView?.findViewById<SwallowEventLayout>(R.id.title_and_icon_layout)?.let {
            it.isSelected = isSelected
        }
        viewHolder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.let {
            it.isChecked = isSelected
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_photo_setting_layout, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.title_and_icon_layout, data.strategy.title)
        // Applies the stored selection to the freshly bound views.
        select(isSelected)
        viewHolder.itemView.findViewById<SwallowEventLayout>(R.id.title_and_icon_layout).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                select(true)
                // Runs after select(true), so only this row stays selected before the callback
                // reports the strategy.
                unSelectOther()
                onStrategySelectedCallback(data.strategy)
            }
        })
    }

    // Deselects every other photo setting cell in the adapter.
    fun unSelectOther() {
        // Cells are matched by their index in the list against this cell's adapterPosition. For
        // items [A, B, C] with B tapped at position 1, A and C are deselected. If this cell has no
        // viewHolder, no index is skipped and every photo cell is deselected.
        mAdapter.items?.mapIndexed { index, baseRecyclerCell -> index to baseRecyclerCell}?.filter { it.second is ForwardPhotoSettingCell && ( viewHolder == null || it.first != viewHolder?.adapterPosition )}?.forEach { pair ->
            (pair.second as ForwardPhotoSettingCell).select(false)
        }
    }
}
