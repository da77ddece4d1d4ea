/*
 * Renders the delivery address row of the order form as a recycler cell. A null address shows the
 * empty layout; otherwise it shows the receiver, the phone with its middle hidden, and the address
 * text. Tapping the row logs a stat event and opens the address list with the current address, the
 * place-order title string and request code 8193.
 */
package com.dorravik.jyf.app.module.placeorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router

class PlaceOrderAddressCell(addressVo: AddressVo?) : BaseRecyclerCell<AddressVo, BaseRecyclerViewHolder>(addressVo) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.c_place_order_address,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Each branch sets both layouts, so exactly one of them is visible whatever the view
        // showed before.
        if (mData == null) {
            viewHolder.setVisibility(R.id.l_address_empty, View.VISIBLE)
            viewHolder.setVisibility(R.id.l_address, View.GONE)
        } else {
            viewHolder.setVisibility(R.id.l_address, View.VISIBLE)
            viewHolder.setVisibility(R.id.l_address_empty, View.GONE)
            viewHolder.setText(R.id.tv_address_name, mData.receiver)
            // A null phone passes null to setText without calling the formatter.
            viewHolder.setText(R.id.tv_address_phone, mData.contactPhone?.let { PhoneFormatter.hidePhoneMiddle(it) })
            viewHolder.setText(R.id.tv_address_detail, mData.contactAddress)
        }

        viewHolder.itemView.setOnClickListener {
            StatController.onEvent("place_order_address_click")
            Router.openAddressList(viewHolder.itemView.context, mData, ResourceUtil.getString(R.string.place_order), 8193)
        }
    }

    override fun getType(): Int {
        // View type id for this cell, distinct from the 4099 used by the summary cell.
        return 4097
    }
}
