/*
 * Binds the logistics header row of the order detail, which shows how many packages the order was
 * split into, with the count drawn in the mc1 colour.
 */
package com.dorravik.jyf.app.module.home.mine.order.cell

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LogisticDetailInfo
import unnamed.orEmpty

/**
 * description :订单详情物流-物流头部
 */


class LogisticHeaderCell(data: List<LogisticDetailInfo>?) : BaseRecyclerCell<List<LogisticDetailInfo>, BaseViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_logistic_header, parent, false))
    }

    override fun getType(): Int {
        return 1;
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        // With a null or empty list nothing is set, so the row keeps the text from its layout.
        if(!data.isNullOrEmpty()){
            var strText = ResourceUtil.getString(R.string.your_order_is_unpack_mutiple_packages,  data?.size.orEmpty())
            val str = SpannableString(strText)
            var color = ResourceUtil.getColor(R.color.mc1)
            val colorSpan = ForegroundColorSpan(color)
            // The span starts at character 5 and covers as many characters as the count has
            // digits: 12 packages gives "12", length 2, so the span runs from 5 to 7 and colours
            // characters 5 and 6.
            str.setSpan(colorSpan, 5, (data?.size).toString().length + 5,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            viewHolder.setText(R.id.tv_logistic_sum,str)
        }
    }

}
