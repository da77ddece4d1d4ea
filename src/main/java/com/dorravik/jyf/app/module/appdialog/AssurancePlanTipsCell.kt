/*
 * Renders one assurance entry, its type name and remark, as a row of the assurance plan list. Each
 * cell inflates its own layout and gives the first row extra top spacing.
 */
package com.dorravik.jyf.app.module.appdialog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AssuranceEntity

class AssurancePlanTipsCell(data: AssuranceEntity): BaseRecyclerCell<AssuranceEntity,BaseRecyclerViewHolder>(data) {
    /**
     * Every cell here reports view type 0, so the adapter treats all rows as one kind.
     */
    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {

        // Passing false leaves attaching the row to the parent up to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_assurance_plan_tips,parent,false)

        return BaseRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Only the first item gets the extra top spacing
        if(viewHolder.adapterPosition == 0)
            setItemTopMargin(viewHolder.itemView, 30)
        // getData() may be null, and then null is passed as the text.
        viewHolder.setText(R.id.tv_name,getData()?.assuranceTypeName)
        viewHolder.setText(R.id.tv_remark,getData()?.assuranceRemark)
    }
}
