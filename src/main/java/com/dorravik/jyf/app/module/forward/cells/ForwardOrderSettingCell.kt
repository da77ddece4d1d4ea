/*
 * Shows one order setting as a row with a title, a description and a checkbox, and tracks whether
 * it is enabled and checked. The cell keeps these states in its own fields so they survive
 * rebinding. Tapping an enabled row flips the checkbox and reports the item and its new state
 * through the callback. changeEnable lets the owner switch the row on or off while it is on
 * screen.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.ForwardOrderSettingItem

class ForwardOrderSettingCell(orderSettingItem: ForwardOrderSettingItem, enable:Boolean, checked:Boolean, val callBack:(ForwardOrderSettingItem, Boolean) -> Unit) : BaseRecyclerCell<ForwardOrderSettingItem, BaseRecyclerViewHolder>(orderSettingItem) {

    override fun getType(): Int = 0

    /**
     * Read when the row is tapped, not when it is bound, so a later changeEnable(false) blocks
     * taps on an already bound row.
     */
    var enable = enable

    /**
     * Kept in step with the checkbox by the click handler, so rebinding a recycled view restores
     * the last toggled state.
     */
    var checked = checked

    // Updates the enabled state and refreshes the bound views, if any.
    fun changeEnable(enable: Boolean) {
        this.enable = enable
        // Also puts the stored checked state back on the checkbox. Every lookup is null-safe, so
        // calling this before the cell is bound only changes the fields.
        viewHolder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.let { it.isChecked = checked }
        viewHolder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.let { it.isEnabled = enable }
        viewHolder?.itemView?.findViewById<TextView>(R.id.title_tv)?.let { it.isEnabled = enable }
        viewHolder?.itemView?.findViewById<TextView>(R.id.des_tv)?.let { it.isEnabled = enable }
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_forward_order_setting, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.title_tv).text = data.title
        viewHolder.itemView.findViewById<TextView>(R.id.des_tv).text = data.des
        // Each bind rewrites all four views from the fields, because a recycled view may still
        // show another item's state.
        viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = checked
        viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isEnabled = enable
        viewHolder.itemView.findViewById<TextView>(R.id.title_tv).isEnabled = enable
        viewHolder.itemView.findViewById<TextView>(R.id.des_tv).isEnabled = enable
        viewHolder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                if (!enable) {
                    return
                }
                // The new state comes from the checkbox on screen: if it shows unchecked, checked
                // becomes true and callBack(data, true) is called.
                val oldChecked = viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked
                checked = !oldChecked
                viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = !oldChecked
                callBack(data, !oldChecked)
            }
        })
    }
}
