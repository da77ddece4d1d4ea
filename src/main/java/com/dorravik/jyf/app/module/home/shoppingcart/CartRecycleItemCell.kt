/*
 * Binds one CartItemVo into a recycle-list row that shows the image, name, spec, price, quantity
 * and comment. Stock decides whether the rebuy button is red and clickable or gray and inert. A
 * rebuy click logs stat events and passes the row's adapter position and item to the
 * ICartRecycleCell callback. A tap elsewhere on the row opens item detail.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toResourceString

class CartRecycleItemCell(data: CartItemVo, val callBack: ICartRecycleCell) : BaseRecyclerCell<CartItemVo, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_cart_recycle_item_layout, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        loadUrl(viewHolder.getView<ImageView>(R.id.item_icon_imv), mData.skuImage)
        viewHolder.setText(R.id.desc_tv, mData.skuName)
        viewHolder.setText(R.id.style_tv, mData.skuSpec)
        // A null price is shown as 0.0 in the cny format.
        viewHolder.getView<TextView>(R.id.money_tv).text = ResourceUtil.getString(R.string.cny, mData.salesPrice?.toDouble() ?: 0.0)
        viewHolder.setText(R.id.count_tv, mData.qty)
        // Null stock, or stock that is not an integer such as "2.5", counts as 0, so the row shows
        // sold out.
        val stock = try {
            mData.stock?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        if (stock >= 1) {
            viewHolder.setBackgroundRes(R.id.re_buy_tv, R.drawable.shape_red_solid_round_40)
            viewHolder.setTextRes(R.id.re_buy_tv, R.string.re_buy)
            viewHolder.setOnClickListener(R.id.fl_re_buy, {
                StatController.onEvent("recycle_list_reorde_click")
                StatController.onEvent("withdraw_rebuy_click")
                StatController.onEventWithParams("add_to_cart_click", mapOf("source" to R.string.recycle_list.toResourceString()))
                // The position is read when the click happens, so it reflects any moves since the
                // row was bound.
                callBack.reBuy(viewHolder.adapterPosition, mData)
            })
        } else {
            viewHolder.setBackgroundRes(R.id.re_buy_tv, R.drawable.shape_gray_solid_round_40)
            viewHolder.setTextRes(R.id.re_buy_tv, R.string.sell_out)
            // Clearing the listener stops a recycled view from keeping a rebuy click that was
            // bound for an earlier item.
            viewHolder.setOnClickListener(R.id.fl_re_buy, null)
        }
        // A null or empty comment shows the no_comment text; otherwise the comment is shown after
        // the comment_with_dot prefix.
        if (mData.comment.isNullOrEmpty()) {
            viewHolder.setText(R.id.comment_tv, viewHolder.getString(R.string.no_comment))
        } else {
            viewHolder.setText(R.id.comment_tv, viewHolder.getString(R.string.comment_with_dot) + mData.comment)
        }
        viewHolder.itemView.setOnClickListener {
            Router.openItemDetail(it.context, data.activityId, data.itemId, ResourceUtil.getString(R.string.recycle_list))
        }
    }


    override fun getType(): Int {
        return 0
    }

}
