/*
 * Binds one selectable goods row in a batch-forward list, pairing a brand card with one of its
 * goods. Row clicks toggle the checkbox, and its change listener passes the new selection to the
 * IBatchForwardCell callback. The callback holds on-sale mode, forwarded state, selection and the
 * limit, so every bind rereads it.
 */
package com.dorravik.jyf.app.module.batchforward

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.brand.BrandGoodsFormatter
import unnamed.toResourceString

/**
 * Desc:批量分享RecyclerCell
 */

class BatchForwardCell(activity: BrandCardVo, data: BrandGoodsVo, private val callBack: IBatchForwardCell) : BaseRecyclerCell<Pair<BrandCardVo, BrandGoodsVo>, BaseRecyclerViewHolder>(Pair(activity, data)){

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_batch_forward, parent, false)
        return BaseRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val imageView = viewHolder.getView<ImageView>(R.id.icon_imv)
        imageView.loadUrl(getData()?.second?.mainImage())
        // The title joins item number and short name with a dot, each falling back to empty, so
        // item number 12 with no short name shows "12.".
        viewHolder.setText(R.id.simple_name_tv, "${getData()?.second?.activityItemNo ?: ""}.${getData()?.second?.shortName ?: ""}")

        val good = getData().second

        //销售价
        val priceText = if (callBack.isOnSale()) {
            // The sale price is used only while the callback reports on-sale; otherwise the
            // regular price text is shown.
            BrandGoodsFormatter.getSalePriceText(good)
        } else {
            BrandGoodsFormatter.getPriceText(good)
        }

        // Sold-out only counts during a sale, so a sold-out flag outside a sale leaves the row
        // selectable.
        val isSoldOut = good.isSoldout && callBack.isOnSale()

        // A blank price hides both price views rather than showing an empty amount.
        if (priceText.isNullOrBlank()) {
            viewHolder.setVisibility(R.id.price_tv,View.GONE)
            viewHolder.setVisibility(R.id.s_price,View.GONE)
        } else {
            val rmbText = SpannableString(R.string.cny_str.toResourceString(priceText))
            // Only the first character of the formatted string is resized, to 11 dp since the
            // span's dip flag is true.
            rmbText.setSpan(AbsoluteSizeSpan(11,true),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            viewHolder.setText(R.id.s_price,rmbText)
            viewHolder.setVisibility(R.id.price_tv,View.VISIBLE)
            viewHolder.setVisibility(R.id.s_price,View.VISIBLE)
        }

        val isForwarded = callBack.isForwarded(getData().first.uuid ?: "",getData()?.second?.id ?: "")

        // The old listener is removed before setting isChecked; otherwise a recycled holder would
        // report this programmatic state to the callback as a user selection.
        viewHolder.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
        val box = viewHolder.getView<CheckBox>(R.id.checkbox)
        box.isChecked = callBack.isSelected(getData().second)

        //已分享
        if (isForwarded) {
            // Sold-out handling runs after this, so when both apply, the sold-out text and color
            // replace the forwarded ones.
            viewHolder.setTextRes(R.id.status_tv,R.string.has_forwarded)
            viewHolder.setTextColor(R.id.status_tv,ResourceUtil.getColor(R.color.mc1))
        }

        //已售罄
        if (isSoldOut) {
            viewHolder.setTextRes(R.id.status_tv,R.string.has_sold_out)
            viewHolder.setVisibility(R.id.mask_v,View.VISIBLE)
            viewHolder.setTextColor(R.id.status_tv,ResourceUtil.getColor(R.color.black2))
        } else {
            viewHolder.setVisibility(R.id.mask_v,View.GONE)
        }

        //显示状态
        if (isForwarded || isSoldOut) {
            viewHolder.setVisibility(R.id.status_tv,View.VISIBLE)
        } else {
            viewHolder.setVisibility(R.id.status_tv,View.GONE)
        }

        // isSoldOut is captured at bind time; the click only flips the checkbox, and the listener
        // set below delivers the change to onSelectChanged.
        viewHolder.itemView.setOnClickListener {
            if (isSoldOut) {
                ToastHelper.showToast(R.string.has_sold_out_can_not_forward)
                return@setOnClickListener
            }
            val checkBox = viewHolder.getView<CheckBox>(R.id.checkbox)
            val chooseState = checkBox.isChecked

            // At the limit only selecting is blocked; an already checked row can still be
            // unchecked.
            if (callBack.isMaxSelected()) {
                if (!chooseState) {
                    ToastHelper.showToast(R.string.max_forward_9_goods)
                    return@setOnClickListener
                }
            }
            val checkBox1 = viewHolder.getView<CheckBox>(R.id.checkbox)
            checkBox1.isChecked = !chooseState
        }

        // Registered last so none of the state set during binding reaches the callback.
        viewHolder.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, checked ->
            callBack.onSelectChanged(getData().second, checked)
        }

    }

    override fun areContentsTheSame(cell: BaseRecyclerCell<*, *>): Boolean {
        if (cell is BatchForwardCell) {
            //比较结果未使用，总是返回false
            cell.getData().second.id.equals(getData().second.id)
        }
        return false
    }

    /**
     * Returns true only when the base check passes and the callback reports the same forwarded
     * state for this cell's pair and the given pair.
     */
    override fun isDataEquals(data: Any?): Boolean {
        if (super.isDataEquals(data)) {
            val state = callBack.isForwarded(getData().first.uuid ?: "",getData().second.id ?: "")
            val oldState = callBack.isForwarded((data as Pair<BrandCardVo,BrandGoodsVo>).first.uuid ?: "",data.second.id ?: "")
            return state == oldState
        }
        return false
    }

    override fun getType(): Int {
        return 0
    }
}
