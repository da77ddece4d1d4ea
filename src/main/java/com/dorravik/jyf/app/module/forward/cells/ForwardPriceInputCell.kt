/*
 * Renders one row of a list of price-markup options: a checkbox, a title and, for the custom
 * kinds, a number field with a unit and an input range. Only one row is selected at a time.
 * Focusing the field or tapping the left area calls unSelectOther, which calls select on every
 * adapter item and checks only this cell. Callers read the choice back through isSelected and
 * getAddPrice. getAddPrice parses the live field text, so it is null before binding or when the
 * text is not an integer.
 */
package com.dorravik.jyf.app.module.forward.cells

import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum
import com.dorravik.jyf.app.ui.SwallowEventLayout
import com.dorravik.jyf.app.utils.InputRangeFilter
import unnamed.toResourceString

/**
 * checked is kept current by select, while addPrice is only read on bind to fill the field and is
 * never updated from what the user types.
 */
class ForwardPriceInputCell(addPriceType: ActivityAddPriceTypeEnum, private var checked: Boolean, private var addPrice: Int) :
    BaseRecyclerCell<ActivityAddPriceTypeEnum, BaseRecyclerViewHolder>(addPriceType) {

    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_forward_input_setting, parent)
    }

    fun isSelected(): Boolean = this.checked
    fun select(select: Boolean) {
        this.checked = select
        // Before the cell is bound, viewHolder is null and these view updates are skipped, but the
        // flag is still stored so the next bind shows it.
        viewHolder?.itemView?.findViewById<CheckBox>(R.id.checkbox)?.isChecked = select
        viewHolder?.itemView?.findViewById<EditText>(R.id.add_price_ev)?.isCursorVisible = select
        if (select) {
            viewHolder?.itemView?.findViewById<EditText>(R.id.add_price_ev)?.requestFocus()
        }
    }

    /**
     * Any parse failure becomes null; for example an empty field gives "", toInt throws
     * NumberFormatException and the catch returns null.
     */
    fun getAddPrice(): Int? {
        return try {
            viewHolder?.itemView?.findViewById<EditText>(R.id.add_price_ev)?.text?.toString()
                ?.toInt()
        } catch (e: Exception) {
            null
        }
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val type = this.item

        viewHolder.itemView.findViewById<TextView>(R.id.title_tv).text = type.label
        viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = this.isSelected()
        // Each rebind resets the field to the constructor value, so text typed before the row was
        // recycled is lost.
        EditTextUtils.setText(viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev), addPrice.toString())


        // Each kind sets visibility, unit, hint and filters explicitly because a recycled view may
        // still carry another kind's settings.
        when (type) {
            ActivityAddPriceTypeEnum.none -> {
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).visibility =
                    View.INVISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.unit_tv).visibility = View.INVISIBLE
            }
            ActivityAddPriceTypeEnum.custom_absolute -> {
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.unit_tv).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.unit_tv).text =
                    R.string.yuan.toResourceString()
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev)
                    .setHint(R.string.single_input_0_9999)
                // Assigning filters replaces every filter already on the field, including any set
                // in the layout.
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).filters =
                    arrayOf<InputFilter>(InputRangeFilter(0, 10000))
            }
            ActivityAddPriceTypeEnum.custom -> {
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.unit_tv).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.unit_tv).text =
                    "%"
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev)
                    .setHint(R.string.single_input_1_1000)
                viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).filters =
                    arrayOf<InputFilter>(InputRangeFilter(1, 1001))
            }
            else -> {}
        }

        // Focus is also gained through select(true) calling requestFocus, which runs unSelectOther
        // again; that second pass only repeats the same selection.
        viewHolder.itemView.findViewById<EditText>(R.id.add_price_ev).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                unSelectOther()
            }
        }

        viewHolder.itemView.findViewById<SwallowEventLayout>(R.id.left_layout).setOnClickListener {
            unSelectOther()
        }
    }

    // Selects this cell and deselects every other cell in the adapter
    private fun unSelectOther() {
        // Every adapter item must be a ForwardPriceInputCell, or the cast throws
        // ClassCastException.
        val addPriceTypeList = this.mAdapter?.items
        addPriceTypeList?.forEach {
            (it as ForwardPriceInputCell).select(it === this)
        }

    }
}
