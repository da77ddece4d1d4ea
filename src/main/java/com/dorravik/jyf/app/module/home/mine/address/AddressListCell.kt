/*
 * Binds one AddressVo to a row of the address list, showing the receiver, a masked phone, the
 * address, a default tag and an optional alias. Selection is read from callBack.selectedAddress at
 * bind time, so a row's checkbox changes only when that row is bound again. Tapping the row logs a
 * stat event and passes this address to callBack.onAddressSelected.
 */
package com.dorravik.jyf.app.module.home.mine.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.utils.StatController
import unnamed.isNetTrue

open class AddressListCell(addressVo: AddressVo, val callBack: IAddressListCallback)
    : BaseRecyclerCell<AddressVo, BaseRecyclerViewHolder>(addressVo) {
    /**
     * Returns 0 for every row of this class, so they all share one holder layout.
     */
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_address_list, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.name_tv, mData.receiver)

        // A null phone becomes an empty string before it is masked.
        val phone = mData.contactPhone ?: ""
        viewHolder.setText(R.id.phone_tv, PhoneFormatter.hidePhoneMiddle(phone))
        viewHolder.setText(R.id.address_tv, mData.contactAddress)
        viewHolder.setVisibility(R.id.default_address_tag_tv, if (mData.defaultAddress.isNetTrue()) View.VISIBLE else View.GONE)


        //设置选中
        viewHolder.getView<CheckBox>(R.id.checkbox).isChecked = true

        viewHolder.getView<TextView>(R.id.tv_address_alias).apply {
            // The alias view is shown only when the alias has a non-blank value.
            visibility = if (!mData.alias.isNullOrBlank()) View.VISIBLE else View.GONE
            text = "(${mData.alias})"
        }

        // The box is always checked, so only its visibility marks the selection. Matching is by
        // uuid, so a null selectedAddress also matches an address whose uuid is null.
        if (callBack.selectedAddress?.uuid == mData?.uuid) {
            viewHolder.getView<CheckBox>(R.id.checkbox).visibility = View.VISIBLE

        } else {
            viewHolder.getView<CheckBox>(R.id.checkbox).visibility = View.GONE

        }

        viewHolder.itemView.setOnClickListener {
            StatController.onEvent("address_list_select_address_click")
            callBack.onAddressSelected(mData)

        }

    }

}
