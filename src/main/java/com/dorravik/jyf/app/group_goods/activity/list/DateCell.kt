/*
 * Shows one date label in a recycler list: the cell inflates the shared date layout, reports the
 * date cell type from GroupToolActivitiesActivity and writes its string into tv_date on bind.
 */
package com.dorravik.jyf.app.group_goods.activity.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class DateCell(private val string: String) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(string) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_date_common, parent, false))
    }

    override fun getType(): Int {
        // Type 0, kept apart from CELL_TYPE_ITEM (1) in the activity's companion.
        return GroupToolActivitiesActivity.CELL_TYPE_DATE
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val dateText = viewHolder.getView<TextView>(R.id.tv_date)
        dateText.text = string
    }
}
