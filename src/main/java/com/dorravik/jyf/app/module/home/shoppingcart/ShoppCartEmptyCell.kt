/*
 * Empty-state cell for the shopping cart that shows either a cached plain tip or a highlighted
 * count of customer orders waiting to check out, with a link to the order list. Tip text set
 * through setTipText or setTipTextRes is cached in emptyStr so updateEmptyTip can restore it.
 * updateEmptyTip reaches views through holder, so it only takes effect once a holder exists;
 * setCustomerOrderCount and onBindViewHolder both call it.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.base.ErrorCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toResourceString

class ShoppCartEmptyCell: ErrorCell(null) {
    private var customerOrderCount = 0
    private var emptyStr:String?= null

    fun setCustomerOrderCount(count: Int){
        this.customerOrderCount = count
        updateEmptyTip()
    }

    private fun updateEmptyTip(){
        // The order prompt appears only for a nonzero count when the user is not a C user;
        // otherwise the link is hidden and the cached tip returns.
        if (customerOrderCount != 0 && !LoginManager.isCUser()){
            val string = SpannableString(R.string.customer_order_waiting_to_check_out.toResourceString(customerOrderCount))
            // Colors the count's digits, assumed to start at index 2 of the formatted string: with
            // count 12 the span covers indices 2 to 4.
            string.setSpan(ForegroundColorSpan(ResourceUtil.getResourceColor(R.color.mc1)), 2,customerOrderCount.toString().length + 2,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            holder?.findView<View>(R.id.go_order_tv)?.visibility = View.VISIBLE
            holder?.findView<TextView>(R.id.empty_tip_text)?.text = string
        }else{
            holder?.findView<View>(R.id.go_order_tv)?.visibility = View.GONE
            holder?.findView<TextView>(R.id.empty_tip_text)?.text = emptyStr
        }
    }
    override fun setTipText(text: String?) {
        super.setTipText(text)
        emptyStr = text
    }

    override fun setTipTextRes(resId: Int) {
        super.setTipTextRes(resId)
        emptyStr = ResourceUtil.getString(resId)
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        // The holder from super is discarded; this cell's own layout is inflated instead.
        super.createViewHolder(parent)
        val holder = createHolderByLayout(R.layout.c_shoppingcart_empty, parent)
        return holder
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        super.onBindViewHolder(viewHolder)
        updateEmptyTip() //必须在这里调，不然显示不出来
        // The listener logs two stat events before opening the pick order list.
        viewHolder.itemView.findViewById<TextView>(R.id.go_order_tv).setOnClickListener {
            StatController.onEvent("shopping_cart_go_to_reservation_click")
            StatController.onEventWithKeyValue("reservation_list_entry_click","source",ResourceUtil.getString(R.string.shopping_cart_detault))
            Router.openPickOrderList(viewHolder.itemView.context)
        }
    }
}
