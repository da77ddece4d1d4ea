package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.ItemAdapter

/**
 * A vertical list of setting rows, one cell a row.
 */
class SettingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    init {
        // Rows are stacked vertically.
        layoutManager = LinearLayoutManager(context)
    }

    fun setDatas(cells: List<BaseRecyclerCell<*, *>>) {
        // A new adapter on each call, so the rows are replaced, not merged.
        val itemAdapter = ItemAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>()
        itemAdapter.setItems(cells)
        adapter = itemAdapter
    }
}
