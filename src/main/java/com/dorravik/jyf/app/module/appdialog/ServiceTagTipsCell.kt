/*
 * Draws one service tag row by inflating the tips layout and binding the key and value into its
 * two text views. The row at adapter position 0 also gets a top margin of 30.
 */
package com.dorravik.jyf.app.module.appdialog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class ServiceTagTipsCell(private val key: String, private val value: String) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(key) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_assurance_plan_tips, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        if (viewHolder.adapterPosition == 0) {
            setTopMargin(viewHolder.itemView, 30)
        }
        viewHolder.setText(com.dorravik.robot.R.id.tv_name, key)
        viewHolder.setText(R.id.tv_remark, value)
    }

    override fun getType(): Int {
        // Every cell of this class reports view type 0.
        return 0
    }
}
