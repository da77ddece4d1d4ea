/*
 * Renders the expand/collapse footer under the order detail logistics list. The Boolean cell data
 * holds the current expanded state, and a tap asks the IOrderDetailLogisticView callback to switch
 * it, so the callback owns both the state and the list change that follows.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R

/**
 * description :订单详情物流Item
 */

class LogisticFooterCell(boolean: Boolean, private val callback: IOrderDetailLogisticView,private val showMoreAction:Boolean) : BaseRecyclerCell<Boolean, BaseViewHolder>(boolean) {

    override fun getType(): Int {
        return 3
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_logistic_footer, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        if(showMoreAction){
            viewHolder.setVisibility(R.id.ll_more, View.VISIBLE)
            // True means the list is expanded, so the footer offers collapse with an up arrow;
            // false offers expand with a down arrow.
            if(data){
                viewHolder.setText(R.id.tv_show_status, ResourceUtil.getString(R.string.collapse_more))
                viewHolder.setImageRes(R.id.iv_arrow,R.drawable.ic_up_arrow)
            }else{
                viewHolder.setText(R.id.tv_show_status, ResourceUtil.getString(R.string.expand_more))
                viewHolder.setImageRes(R.id.iv_arrow,R.drawable.ic_down_arrow)
            }
            // data is read when the tap happens, not at bind time, so the action follows the state
            // the cell holds at that moment.
            viewHolder.itemView.setOnClickListener {
                if(data){
                    callback.collapseLogisticList()
                }else{
                    callback.expandLogisticList()
                }
            }
        }else{
            // When showMoreAction is false, the whole more row is hidden and no click listener is
            // set.
            viewHolder.setVisibility(R.id.ll_more,View.GONE)
        }

    }
}
