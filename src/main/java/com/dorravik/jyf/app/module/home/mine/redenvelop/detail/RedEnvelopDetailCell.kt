/*
 * Renders one red envelope detail row showing memo, formatted time and signed amount. The sign and
 * color of the amount depend on the item's mark. The divider is inset by 12dp on both sides except
 * on the adapter's last item, where it spans the full width.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.toFullDate
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.RedEnvelopDetailResp
import unnamed.toDoubleIgnoreException
import unnamed.toLongIgnoreException

class RedEnvelopDetailCell(vo: RedEnvelopDetailResp,val ui: BaseUi): BaseRecyclerCell<RedEnvelopDetailResp, RedEnvelopDetailCell.RedEnvelopDetailViewHolder>(vo) {

    override fun getType(): Int = 0

    /**
     * Converted from dp to pixels once, when each cell is built, rather than on every bind.
     */
    private val margin = DisplayUtil.dpToPx(Foundation.getAppContext(), 12F)

    override fun createViewHolder(parent: ViewGroup): RedEnvelopDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_red_envelop_detail, parent, false)
        return RedEnvelopDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: RedEnvelopDetailViewHolder) {
        holder.tv_type_name.text = vo.memo ?: ""
        // A null bizDate is treated as an empty string before being parsed as a long and formatted
        // as a full date.
        holder.tv_time.text =
            (vo.bizDate ?: "").toLongIgnoreException().toFullDate()
        val amount = vo.amount ?: ""
        val mark = vo.mark ?: ""
        holder.tv_amount.text = formatAmount(amount, mark, holder.tv_amount)

        // 设置margin
        val params = holder.divider.layoutParams as ViewGroup.MarginLayoutParams
        // Compares the holder's position with the adapter's item count, so the row at index size -
        // 1 gets a zero-margin divider.
        if (holder.adapterPosition == mAdapter.items.size - 1) {
            params.leftMargin = 0
            params.rightMargin = 0
        } else {
            params.leftMargin = margin
            params.rightMargin = margin
        }
        // Reassigning layoutParams makes the changed margins take effect.
        holder.divider.layoutParams = params
    }

    private fun formatAmount(amount: String, mark: String, textView: TextView? = null): String {
        return when {
            // For a "-" mark, any minus text already in the amount is stripped, so the sign is
            // shown once followed by a space. With a TextView the result is the minus text, a
            // space and the stripped amount, colored rxq_dark.
            mark == "-" -> {
                val s = amount.replace(ResourceUtil.getString(R.string.minus), "")
                if (textView != null) {
                    "${ResourceUtil.getString(R.string.minus)} $s"
                } else {
                    ResourceUtil.getString(R.string.cny, s.toDoubleIgnoreException())
                }.also {
                    textView?.setTextColor(ResourceUtil.getColor(R.color.rxq_dark))
                }
            }
            else -> {
                // Any other mark, including an empty or null one, gets the plus text and the
                // amount unchanged, colored mc1.
                if (textView != null) {
                    "${ResourceUtil.getString(R.string.plus)} $amount"
                } else {
                    ResourceUtil.getString(R.string.cny, amount.toDoubleIgnoreException())
                }.also {
                    textView?.setTextColor(ResourceUtil.getColor(R.color.mc1))
                }
            }
        }
    }

    /**
     * Looks up the row's four views once, when the holder is created, so binding reuses them.
     */
    inner class RedEnvelopDetailViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val tv_type_name = itemView.findViewById<TextView>(R.id.tv_type_name)
        val tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        val tv_amount = itemView.findViewById<TextView>(R.id.tv_amount)
        val divider = itemView.findViewById<View>(R.id.divider)
    }
}
