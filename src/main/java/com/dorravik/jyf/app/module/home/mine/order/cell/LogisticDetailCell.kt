package com.dorravik.jyf.app.module.home.mine.order.cell

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LogisticDetailInfo
import com.dorravik.utils.Router

/**
 * One package of an order: its carrier and number and its latest step, with the order's first
 * goods image. Tapping it opens the package's full trace.
 */
class LogisticDetailCell(val logistic: LogisticDetailInfo, private val goodsImg: String?) :
        BaseRecyclerCell<LogisticDetailInfo, BaseViewHolder>(logistic) {

    /**
     * Type 2 sets this layout apart from the other cell kinds sharing the list.
     */
    override fun getType(): Int = 2

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_order_detail_logistic, parent, false))

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        viewHolder.getView<ImageView>(R.id.iv_goods_logo).loadUrl(goodsImg)
        viewHolder.setText(R.id.tv_logistic_name, logistic.logisticName)
        // A missing number leaves the label with nothing after it.
        viewHolder.setText(R.id.tv_logistic_no, ResourceUtil.getString(R.string.logistic_no_with_colon, logistic.logisticNo ?: ""))
        // The server lists the steps newest first.
        val latest = logistic.traceList?.firstOrNull()
        viewHolder.setText(R.id.tv_trace_content, latest?.content)
        viewHolder.setText(R.id.tv_trace_time, latest?.time)
        viewHolder.itemView.setOnClickListener {
            // Opens by package number alone. A null number is passed as it is.
            Router.openLogistic(it.context, logistic.logisticNo)
        }
    }
}
