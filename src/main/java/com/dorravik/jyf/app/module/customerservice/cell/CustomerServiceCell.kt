package com.dorravik.jyf.app.module.customerservice.cell

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CustomServiceRes
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController
import com.dorravik.jyf.app.module.customerservice.CustomerServiceType

/**
 * 在线客服：售前、售后、投诉三个入口，点击进入对应的客服会话；显示未读的客服消息数
 */
class CustomerServiceCell(private var unReadCount: Int, data: CustomServiceRes) :
        BaseRecyclerCell<CustomServiceRes, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_cs_service, parent)
    }

    override fun getType(): Int {
        // The view type is the enum ordinal, so reordering ServiceType changes the type ids.
        return ServiceType.CUSTOMER_SERVICE.ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        bindType(viewHolder.getView(R.id.tv_pre_sale), CustomerServiceType.PRE_SALE())
        bindType(viewHolder.getView(R.id.tv_after_sale), CustomerServiceType.AFTER_SALE())
        bindType(viewHolder.getView(R.id.tv_complaint), CustomerServiceType.COMPLAINT())
        val unRead = viewHolder.getView<TextView>(R.id.tv_unread_count)
        // Hidden at zero or below.
        unRead.visibility = if (unReadCount > 0) View.VISIBLE else View.GONE
        unRead.text = unReadCount.toString()
    }

    private fun bindType(view: TextView, type: CustomerServiceType) {
        view.text = type.title
        // The icon goes above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, type.iconRes, 0, 0)
        view.setOnClickListener { CustomerServiceController.openCustomerService(it.context, type) }
    }

    fun setUnReadCount(count: Int) {
        unReadCount = count
        // Rebinds at once if a holder is bound. Otherwise the next bind shows the new count.
        viewHolder?.let { onBindViewHolder(it) }
    }
}
