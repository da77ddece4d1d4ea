/*
 * Binds one AccountInfoItem to a red-envelope card inside a recycler list: the cell inflates its
 * layout, its view holder looks up the child views once, and onBindViewHolder fills the text and
 * picks colours from the status string passed in alongside the item. The three handled statuses
 * share the amount, title, expiry and click wiring and differ only in background, text colours and
 * the balance line.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.toFullDate
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AccountInfoItem
import com.dorravik.utils.Router
import unnamed.formatAmountString
import unnamed.toLongIgnoreException

class RedEnvelopCell(val vo: AccountInfoItem, val status: String, val ui: BaseUi): BaseRecyclerCell<AccountInfoItem, RedEnvelopCell.RedEnvelopViewHolder>(vo) {

    override fun createViewHolder(parent: ViewGroup): RedEnvelopViewHolder {
        // attachToRoot is false because the recycler adds the row view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_red_envelop, parent, false)
        return RedEnvelopViewHolder(view)
    }

    override fun onBindViewHolder(holder: RedEnvelopViewHolder) {
        // A null amount becomes an empty string before formatAmountString is applied.
        holder.tv_amount.text = (data.rechargeAmount ?: "").formatAmountString(12)
        holder.tv_title.text = data.accountName ?: ""
        // The end time string goes through toLongIgnoreException and then toFullDate, and the
        // result fills the expire_when template.
        holder.tv_expiration.text = ResourceUtil.getString(R.string.expire_when, data.effectiveEndTime.toLongIgnoreException().toFullDate())
        // A tap anywhere on the row opens the fund detail page for this item's accountNo, using a
        // child view's context.
        holder.itemView.setOnClickListener { Router.openFundDetail(holder.tv_detail.context, data.accountNo) }

        // Any status other than the three listed matches no branch, so only the text and click
        // listener above are set.
        when (status) {
            "ENABLED" -> {
                holder.l_cell_red_envelop_container.setBackgroundResource(R.drawable.bg_red_envelop_card)
                holder.tv_amount.setTextColor(ResourceUtil.getColor(R.color.mc1))
                holder.tv_title.setTextColor(ResourceUtil.getColor(R.color.tc2))
                holder.tv_expiration.setTextColor(ResourceUtil.getColor(R.color.tc5))

                holder.tv_balance.visibility = View.VISIBLE
                holder.tv_balance.setTextColor(ResourceUtil.getColor(R.color.mc1))
                holder.tv_detail.setTextColor(ResourceUtil.getColor(R.color.ac6))
                // Builds nested strings: the balance goes into the rmb template, and that result
                // goes into left_with_colon; a null balance becomes empty.
                holder.tv_balance.text = ResourceUtil.getString(R.string.left_with_colon, ResourceUtil.getString(R.string.rmb, data.availableBalance ?: ""))
            }
            "WILL_EXPIRE" -> {
                holder.l_cell_red_envelop_container.setBackgroundResource(R.drawable.bg_red_envelop_card)
                holder.tv_amount.setTextColor(ResourceUtil.getColor(R.color.mc1))
                holder.tv_title.setTextColor(ResourceUtil.getColor(R.color.tc4))
                holder.tv_expiration.setTextColor(ResourceUtil.getColor(R.color.tc1))

                holder.tv_balance.visibility = View.VISIBLE
                holder.tv_balance.setTextColor(ResourceUtil.getColor(R.color.mc1))
                holder.tv_detail.setTextColor(ResourceUtil.getColor(R.color.ac6))
                holder.tv_balance.text = ResourceUtil.getString(R.string.left_with_colon, ResourceUtil.getString(R.string.rmb, data.availableBalance ?: ""))
            }
            "DISABLED" -> {
                // Disabled cards switch to the disabled card background and use ac4 for every text
                // except the detail label.
                holder.l_cell_red_envelop_container.setBackgroundResource(R.drawable.bg_red_envelop_card_disable)
                holder.tv_amount.setTextColor(ResourceUtil.getColor(R.color.ac4))
                holder.tv_title.setTextColor(ResourceUtil.getColor(R.color.ac4))
                holder.tv_expiration.setTextColor(ResourceUtil.getColor(R.color.ac4))
                holder.tv_detail.setTextColor(ResourceUtil.getColor(R.color.ac6))
                holder.tv_balance.setTextColor(ResourceUtil.getColor(R.color.ac4))
                // The disabled balance line uses the expired_with_colon template, and this branch
                // does not set the balance view's visibility.
                holder.tv_balance.text = ResourceUtil.getString(R.string.expired_with_colon, ResourceUtil.getString(R.string.rmb, data.availableBalance ?: ""))
            }
        }
    }

    /**
     * Every cell reports type 0, so all rows share one view type.
     */
    override fun getType(): Int {
        return 0
    }

    /**
     * Child views are looked up once when the holder is created, and bind calls reuse these
     * references.
     */
    inner class RedEnvelopViewHolder(itemView: View): BaseRecyclerViewHolder(itemView) {
        val l_cell_red_envelop_container = itemView.findViewById<LinearLayout>(R.id.l_cell_red_envelop_container)
        val tv_amount = itemView.findViewById<TextView>(R.id.tv_amount)
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val tv_expiration = itemView.findViewById<TextView>(R.id.tv_expiration)
        val tv_balance = itemView.findViewById<TextView>(R.id.tv_balance)
        val tv_detail = itemView.findViewById<TextView>(R.id.tv_detail)
    }
}
