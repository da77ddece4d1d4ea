/*
 * A recycler cell of view type 7 shows an order's assurance and service tags as one joined line
 * and opens a ServiceTagDialog with the cell's source when tapped.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.appdialog.ServiceTagDialog
import com.dorravik.jyf.app.utils.StatController
import unnamed.toResourceString

class OrderDetailAssuranceCell(
    data: OrderAssuranceResp,
    private val source: String)
    : BaseRecyclerCell<OrderAssuranceResp, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_assurance, parent, false))
    }

    override fun getType(): Int  = 7

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val res = mutableListOf<String?>()
        // The assurance-plan label leads the text only when assurance info is non-empty and
        // ChannelManager.IS_BBC is set.
        if (data?.assuranceInfo?.isNotEmpty() == true && ChannelManager.IS_BBC) {
            res.add(R.string.assurance_plan.toResourceString())
        }
        data?.serviceTagInfo?.forEach {
            res.add(it.name)
        }
        // Entries are joined with no separator and nulls become empty, so the list "A", null, "B"
        // shows as AB.
        viewHolder.setText(R.id.tv_order_assurance, res.reduce { acc, i -> "${acc ?: ""}${i ?: ""}" } ?: "")
        viewHolder.itemView.setOnClickListener {
            // Data is checked when the click happens, and the dialog opens only after both stat
            // events are logged.
            if (data != null) {
                StatController.onEvent("shipping_order_detail_buy_with_confidence_click")
                StatController.onEvent("order_detail_service_tag_entry_click")
                val mDialog = ServiceTagDialog(it.context, data!!, source)
                mDialog.show()
            }
        }
    }
}
