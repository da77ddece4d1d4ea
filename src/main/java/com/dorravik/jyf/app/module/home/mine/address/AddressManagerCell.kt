/*
 * Shows one saved address as a recycler list cell and sends its row actions back to the owning
 * screen through the callback. Binding fills in the receiver, the masked phone, the address, the
 * default checkbox and an optional alias. A tap on the default area asks the callback to make this
 * address the default. Delete first shows a confirmation dialog, and edit logs stats and then
 * opens the edit screen. The callback must also be a LifecycleOwner, because the dialog is built
 * with it through a cast.
 */
package com.dorravik.jyf.app.module.home.mine.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.isNetTrue

class AddressManagerCell(addressVo: AddressVo, val callBack: IAddressManager, val source: String?) : BaseRecyclerCell<AddressVo, BaseRecyclerViewHolder>(addressVo) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_address_manager, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.setText(R.id.name_tv, mItem.receiver)
        // A null phone becomes an empty string before masking, so the formatter always receives a
        // non-null value.
        viewHolder.setText(R.id.phone_tv, PhoneFormatter.hidePhoneMiddle(mItem.contactPhone ?: ""))
        viewHolder.setText(R.id.address_tv, mItem.contactAddress)
        val checkBox = viewHolder.getView<CheckBox>(R.id.checkbox)
        checkBox.isChecked = mItem.defaultAddress.isNetTrue()

        val aliasTv = viewHolder.getView<TextView>(R.id.tv_address_alias)
        aliasTv.visibility = if (item.alias.isNullOrBlank()) View.GONE else View.VISIBLE
        aliasTv.text = "(${item.alias})"

        viewHolder.getView<View>(R.id.default_layout).setOnClickListener {
            StatController.onEvent("address_list_set_default_address_click")
            // This guard means a tap on the address that is already default sends no reset
            // request.
            if (!mItem.defaultAddress.isNetTrue()) {
              callBack.resetDefaultAddress(this, mItem)
            }
        }
        viewHolder.getView<View>(R.id.delete_tv).setOnClickListener {
            GxmDialog(viewHolder.itemView.context, callBack as LifecycleOwner)
                    .message(R.string.sure_delete)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.sure) {
                      callBack.deleteAddress(this, mItem)
                    }.showWithCheck()
        }
        viewHolder.getView<View>(R.id.edit_tv).setOnClickListener {
            StatController.onEvent("address_list_change_address_click")
            StatController.onEventWithParams("setting_address_modify", mapOf(
              "source" to source,
              "user_id" to Foundation.getAppContext().getMemberId()
            ))
            // Passes the adapter's current item count, which is the number of cells in the list,
            // along with the address being edited.
            Router.openEditAddress(viewHolder.itemView.context, mItem, mAdapter.itemCount)
        }
    }

    override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        return if (cell is AddressManagerCell) {
            // Identity compares uuid only, so a cell whose fields changed but whose uuid matches
            // still counts as the same item. If both uuids are null, the cells also count as the
            // same.
            item?.uuid == cell.item?.uuid
        } else {
            false
        }
    }

    override fun getType(): Int {
        // Every cell of this class reports view type 0.
        return 0
    }
}
