package com.dorravik.jyf.app.module.home.mine.balance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.changeFormatToMonth
import com.dorravik.foundation.coreutil.rx.changeToFormat
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BalanceBillEntity
import java.math.BigDecimal

/**
 * 一条余额流水；一个月的第一条上面带月份和当月的收支合计
 */
class BalanceCell(entity: BalanceBillEntity, private val filterType: String, val ui: BaseUi)
    : BaseRecyclerCell<BalanceBillEntity, BaseRecyclerViewHolder>(entity) {

    /**
     * One view type only, so every balance row shares a layout.
     */
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_balance, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Set on every bind, because a recycled holder may still show the month header from
        // another row.
        viewHolder.setVisibility(R.id.l_month, if (mData.showTimeCategory) View.VISIBLE else View.GONE)
        if (mData.showTimeCategory) {
            viewHolder.setText(R.id.tv_month, mData.timestamp?.changeFormatToMonth() ?: "")
            // Missing sums count as zero. toPlainString writes 1E+3 as "1000", not in exponent
            // form.
            val inText = ResourceUtil.getString(R.string.balance_month_in, (mData.inAmount ?: BigDecimal.ZERO).toPlainString())
            val outText = ResourceUtil.getString(R.string.balance_month_out, (mData.outAmount ?: BigDecimal.ZERO).toPlainString())
            // 全部显示收入和支出，其余只显示所选的一种
            viewHolder.setText(R.id.tv_month_amount, when (filterType) {
                "IN" -> inText
                "OUT" -> outText
                else -> "$outText  $inText"
            })
        }
        viewHolder.setText(R.id.tv_time, mData.timestamp?.changeToFormat("yyyy-MM-dd HH:mm") ?: "")
        // Mark and amount are joined as they are, for example "+" and 12.50 give "+12.50". A
        // missing part is left out.
        viewHolder.setText(R.id.tv_amount, "${mData.mark ?: ""}${mData.amount ?: ""}")
        // Only "+" uses mc1; any other mark, or no mark, uses tc1.
        viewHolder.setTextColor(R.id.tv_amount, ResourceUtil.getColor(if (mData.mark == "+") R.color.mc1 else R.color.tc1))
    }
}
