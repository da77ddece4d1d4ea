package com.dorravik.jyf.app.module.home.mine.scan

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

/**
 * 扫码结果中同一下单时间的订单组的标题
 */
class OrderTimeHeaderCell(timeStr: String?) : BaseRecyclerCell<String?, BaseRecyclerViewHolder>(timeStr) {

    override fun getType(): Int = 1

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_time_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.tv_order_time, ResourceUtil.getString(R.string.scan_order_time_header, mData ?: ""))
    }
}
