package com.dorravik.jyf.app.module.placeorder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PreOrderItem
import unnamed.toResourceString

/**
 * The goods of one brand of the order, one row each.
 */
class SkuListAdapter(private val items: List<PreOrderItem>) : RecyclerView.Adapter<BaseRecyclerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_sku_item, parent, false))

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        val item = items[position]
        holder.getView<ImageView>(R.id.iv_sku_image).loadUrl(item.skuImage)
        holder.setText(R.id.tv_sku_name, item.skuName)
        holder.setText(R.id.tv_sku_spec, item.skuSpec)
        holder.setText(R.id.tv_sku_price, R.string.rmb_sign.toResourceString(item.salesPrice ?: ""))
        holder.setText(R.id.tv_sku_count, R.string.multiply_sign.toResourceString(item.qty ?: ""))
    }

    override fun getItemCount(): Int = items.size
}
