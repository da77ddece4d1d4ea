/*
 * Renders one row of an add-price choice list. Binding sets the title and selection styling. Only
 * the custom strategy shows a right-side amount and arrow. Tapping a fixed row checks it, clears
 * the other AddPriceCell rows through unSelectOther, and reports the strategy's fixed amount via
 * callBack. Tapping the custom row first opens a numeric dialog, and the same steps run only after
 * a non-empty entry parses. The checked flag and addAmount are stored on the cell, so each bind
 * reapplies them to whatever view holder it gets.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.graphics.Typeface
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.dialogs.GxmDialogInput
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.forward.AddPriceStrategy
import com.dorravik.jyf.app.module.forward.ProductForwarder
import com.dorravik.jyf.app.utils.InputRangeFilter

class AddPriceCell(addPriceStrategy: AddPriceStrategy, var checked: Boolean, val callBack: (addPriceStrategy: AddPriceStrategy, addPrice: Int) ->Unit) : BaseRecyclerCell<AddPriceStrategy, BaseViewHolder>(addPriceStrategy) {

    /**
     * Starts at ProductForwarder.ADD_PRICE_AMOUNT and is shown and reported only for the custom
     * strategy; each successfully parsed dialog entry replaces it.
     */
    private var addAmount= ProductForwarder.ADD_PRICE_AMOUNT
    override fun getType(): Int = 0

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {

        viewHolder.itemView.findViewById<TextView>(R.id.title_tv).text = data.title
        select(checked)


        if(data == AddPriceStrategy.ADD_PRICE_CUSTOM){
            //自定义加价金额
            viewHolder.itemView.findViewById<TextView>(R.id.right_tv).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.right_arrow_imv).visibility = View.VISIBLE

            // The amount text is written only while checked, so an unchecked custom row keeps
            // whatever text the view already had.
            if(checked){
                viewHolder.itemView.findViewById<TextView>(R.id.right_tv).text = "$addAmount"+ ResourceUtil.getString(R.string.yuan)
            }
        }else{
            viewHolder.itemView.findViewById<TextView>(R.id.right_tv).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.right_arrow_imv).visibility = View.GONE
        }


        viewHolder.itemView.setOnClickListener {

            if(data == AddPriceStrategy.ADD_PRICE_CUSTOM){
                //自定义加价金额
                GxmDialogInput(viewHolder.itemView.context, null, hintRes = R.string.input_price, inputType = InputType.TYPE_CLASS_NUMBER, filters = arrayOf(InputRangeFilter(0, 10000)),
                        callback = { text ->
                            try {
                                // An empty entry leaves amount, selection and callback unchanged,
                                // and a parse failure from toInt is caught below with the same
                                // result.
                                if(!text.isEmpty()) {
                                    addAmount = text.toString().toInt()
                                    viewHolder.itemView.findViewById<TextView>(R.id.right_tv).text = "$addAmount" + ResourceUtil.getString(R.string.yuan)
                                    checked = true
                                    unSelectOther()
                                    // The custom strategy falls to the else branch of
                                    // getAddPriceByStrategy, so an entry of "15" reports 15.
                                    callBack(data, getAddPriceByStrategy(data, addAmount))
                                }
                            }catch (t: Throwable){
                                t.printStackTrace()
                            }
                        }).title(R.string.custom_add_price)
                        .negativeButton(R.string.cancel)
                        .positiveButton(R.string.sure)
                        .showWithCheck()
            }else {
                checked = true
                unSelectOther()
                // For the four named fixed strategies the 0 is ignored, so ADD_PRICE_10 reports
                // 10.
                callBack(data, getAddPriceByStrategy(data,0))
            }

        }
    }


    /**
     * Always stores the flag, but restyles the row only when a holder is attached; otherwise the
     * next bind applies it.
     */
    fun select(select: Boolean){
        this.checked = select
        holder?.itemView?.isSelected = select
        holder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.isChecked = select
        holder?.itemView?.findViewById<TextView>(R.id.title_tv)?.setTypeface(null, if(select) Typeface.BOLD else Typeface.NORMAL)

    }

    /**
     * Checks this cell and unchecks every other AddPriceCell in the adapter, leaving one selected
     * row; nothing happens if no adapter is set.
     */
    private fun unSelectOther(){
        mAdapter?.items?.forEach {
            if (it is AddPriceCell) {
                if(it == this){
                    it.select(true)
                }else {
                    it.select(false)
                }
            }
        }
    }


    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_add_price_cell, parent, false))
    }

    private fun getAddPriceByStrategy(strategy: AddPriceStrategy, customAdd: Int): Int{

        return  when(strategy){
            AddPriceStrategy.ADD_PRICE_NONE -> 0
            AddPriceStrategy.ADD_PRICE_5 -> 5
            AddPriceStrategy.ADD_PRICE_10 -> 10
            AddPriceStrategy.ADD_PRICE_20 -> 20
            else -> customAdd

        }
    }
}
