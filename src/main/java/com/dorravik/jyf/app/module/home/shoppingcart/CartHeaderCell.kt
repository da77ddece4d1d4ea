/*
 * Builds the shopping cart header row. It shows the receiver's address or an empty prompt, a
 * recycle count badge, a reservation order count badge and a time notice. onBindViewHolder fills
 * these views and sets their clicks, which log stat events and open other screens. Assigning
 * customerOrderCount after binding updates the reservation badge on the bound holder directly.
 * areContentsTheSame decides when the row counts as unchanged.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.ui.RedNumView
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.c_cart_header_layout.view.*
import unnamed.toResourceString

class CartHeaderCell(data: AddressVo?, private val recycleItemCount: Int, private val recycleMinutes: String, private val __customerOrderCount: Int)
    : BaseRecyclerCell<AddressVo, BaseRecyclerViewHolder>(data) {

    /**
     * Starts from the constructor argument. Any later assignment refreshes the badge on the holder
     * that is bound at that moment.
     */
    var customerOrderCount: Int = __customerOrderCount
        set(value) {
            field = value
            onCustomerOrderCountChange()
        }




    /**
     * Safe calls leave this a no-op until a holder exists. A count of 0 or less hides the badge.
     */
    private fun onCustomerOrderCountChange() {
        holder?.itemView?.reserve_count_tv?.visibility = if (this.customerOrderCount > 0) View.VISIBLE else View.GONE
        holder?.itemView?.reserve_count_tv?.setRedNum(this.customerOrderCount)
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.c_cart_header_layout,
                parent, false)
        return BaseRecyclerViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        onCustomerOrderCountChange()
       // empty_tv is hidden when LoginManager.isCUser() returns true and shown otherwise.
       viewHolder.setVisibility(R.id.empty_tv,if (LoginManager.isCUser())View.GONE else View.VISIBLE)
        viewHolder.setOnClickListener(R.id.recycle_layout) {
            StatController.onEvent("shopping_cart_recycle_list_click")
            Router.openRecycle(viewHolder.itemView.context)
        }
        viewHolder.itemView.reserve_layout.setOnClickListener {
            StatController.onEvent("shopping_cart_reservation_order_click")
            // A second event is logged with the key "source", set to the reserve_order string.
            StatController.onEventWithKeyValue("reservation_list_entry_click", "source", R.string.reserve_order.toResourceString())
            Router.openPickOrderList(viewHolder.itemView.context)
        }

        //提示文案
        viewHolder.setText(R.id.time_tv, ResourceUtil.getString(R.string.warn_of_time, this.recycleMinutes))
        //收货人
        viewHolder.setText(R.id.receive_goods_man, data?.receiver ?: "")
        (viewHolder.findView<RedNumView>(R.id.recycle_count_tv)).setRedNum(this.recycleItemCount)

        //如果返回空，需要隐藏掉角标
        viewHolder.itemView.recycle_count_tv.visibility = if (this.recycleItemCount > 0) View.VISIBLE else View.GONE
        //收货人联系方式
        viewHolder.setText(R.id.phone_tv, PhoneFormatter.hidePhoneMiddle(data?.contactPhone
                ?: ""))
        //收货人地址
        viewHolder.setText(R.id.receive_goods_address, data?.contactAddress)
        //跳转到管理界面
        viewHolder.setOnClickListener(R.id.ll_address_container) {
            // The row with an address and the empty prompt make the same call, passing the current
            // data and 9999 unchanged.
            Router.openAddressList(viewHolder.itemView.context, data, ResourceUtil.getString(R.string.shopping_cart), 9999)
        }
        //没有地址时也跳转到地址列表
        viewHolder.setOnClickListener(R.id.empty_layout) {
            Router.openAddressList(viewHolder.itemView.context, data, ResourceUtil.getString(R.string.shopping_cart), 9999)
        }
        //如果没有默认地址，默认提示addLayout
        if (data == null) {
            viewHolder.setVisibility(R.id.empty_layout, View.VISIBLE)
            viewHolder.setVisibility(R.id.ll_address_container, View.GONE)
            //有收货地址，默认隐藏新增layout
        } else {
            // Both branches set both views, so each bind overwrites the visibility that the other
            // branch may have set on a reused holder.
            viewHolder.setVisibility(R.id.empty_layout, View.GONE)
            viewHolder.setVisibility(R.id.ll_address_container, View.VISIBLE)
        }

    }

    override fun getType(): Int {
        // The enum ordinal serves as the view type id.
        return CartCellType.HEADER.ordinal
    }

    /**
     * Two cells match only when the superclass check passes and both recycleItemCount and
     * recycleMinutes are equal. customerOrderCount is not compared, because changes to it reach
     * the view through its setter.
     */
    override fun areContentsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        if (super.areContentsTheSame(cell)) {
            if (cell is CartHeaderCell) {
                return cell.recycleItemCount == this.recycleItemCount &&
                        cell.recycleMinutes == this.recycleMinutes
            }
        }
        // Any other cell type, or a failed superclass check, counts as different.
        return false
    }
}
