/*
 * Shows one shop coupon in a recycler list. Binding fills the threshold and value texts, then
 * picks a background and text colours from the coupon status. A tap reaches acquireCb only while
 * the status is "AVAILABLE".
 */
package com.dorravik.jyf.app.module.shop.index

import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import unnamed.toColor

/**
 * 内容：店铺 优惠券
 */

class ShopCouponCell(coupon: CouponEntity,
                     val acquireCb: (coupon:CouponEntity) -> Unit) : BaseRecyclerCell<CouponEntity, BaseRecyclerViewHolder>(coupon){
    override fun createViewHolder(parent: ViewGroup?): BaseRecyclerViewHolder {
        val viewHolder = createHolderByLayout(R.layout.c_shop_coupon, parent)
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // A null threshold is passed to the format string as an empty string.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_coupon_limit).text = ResourceUtil.getString(R.string.up_to_available, data.threshold ?: "")

        viewHolder.itemView.findViewById<TextView>(R.id.tv_coupon_value).text = data.value ?: ""
        // A null status becomes "" here, so it falls into the grey else branch of
        // setStyleByStatus.
        setStyleByStatus(data.couponStatus ?: "", viewHolder)
        // The listener is replaced on every bind, so a reused holder never keeps a previous
        // coupon's click. The status check runs at tap time, so an "OWNED" or unknown coupon
        // ignores taps.
        viewHolder.itemView.setOnClickListener {
            if(data.couponStatus == "AVAILABLE"){
                acquireCb(data)
            }
        }
    }

    /**
     * "AVAILABLE" and "OWNED" use the same red text and differ only in background. Any other
     * value, including "", gets grey text and the out-of-stock background. Each branch sets the
     * background and all three text colours, so a recycled holder keeps no style from an earlier
     * coupon.
     */
    private fun setStyleByStatus(couponStatus:String, holder: BaseRecyclerViewHolder){
        when (couponStatus) {
            "AVAILABLE" -> {
                holder.itemView.background = ResourceUtil.getDrawable(R.drawable.shop_coupon_available)
                holder.itemView.findViewById<TextView>(R.id.tv_rmb).setTextColor(R.color.ac_secondary_red.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_value).setTextColor(R.color.ac_secondary_red.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_limit).setTextColor(R.color.ac_secondary_red.toColor())
            }
            "OWNED" ->{
                holder.itemView.background = ResourceUtil.getDrawable(R.drawable.shop_coupon_owned)
                holder.itemView.findViewById<TextView>(R.id.tv_rmb).setTextColor(R.color.ac_secondary_red.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_value).setTextColor(R.color.ac_secondary_red.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_limit).setTextColor(R.color.ac_secondary_red.toColor())
            }
            else ->{
                holder.itemView.background = ResourceUtil.getDrawable(R.drawable.coupon_shop_out_of_stock)
                holder.itemView.findViewById<TextView>(R.id.tv_rmb).setTextColor(R.color.ac_secondary_gray.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_value).setTextColor(R.color.ac_secondary_gray.toColor())
                holder.itemView.findViewById<TextView>(R.id.tv_coupon_limit).setTextColor(R.color.ac_secondary_gray.toColor())
            }
        }
    }

    override fun getType(): Int {
        return 0
    }
}
