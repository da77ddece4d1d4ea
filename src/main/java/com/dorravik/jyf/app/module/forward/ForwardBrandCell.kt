/*
 * Renders one selectable brand tile where the selected style is a visible triangle and a
 * red-stroked white background. A click asks onSelectedCb whether the brand may be selected. Only
 * when it returns true does the cell clear every ForwardBrandCell in the adapter, restyle nearby
 * holders, and then mark its own position selected. Each cell keeps its own selected flag, so
 * binding reapplies the right style to a recycled holder.
 */
package com.dorravik.jyf.app.module.forward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LiveBrand
import com.dorravik.jyf.app.utils.StatController

class ForwardBrandCell(data: LiveBrand, private var selected: Boolean, private val onSelectedCb: (LiveBrand, Int) -> Boolean)
    : BaseRecyclerCell<LiveBrand, BaseRecyclerViewHolder>(data) {

    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val viewHolder = BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_forward_brand_cell, parent, false))
        //修改尺寸
        val layoutParams = viewHolder.itemView.layoutParams
        // Two tiles fit across the screen; e.g. a 1080px screen at 3x density gives 540 - 18 =
        // 522px.
        layoutParams.width = DisplayUtil.getScreenWidth(parent.context) / 2 - DisplayUtil.dpToPx(parent.context, 6f)
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Reapplies this cell's stored flag through the base cell's viewHolder reference, because
        // a recycled holder may still carry another cell's style.
        updateSelectedState(selected)
        // Captured at bind time; the click handler passes the current adapterPosition to the
        // callback but restyles this captured index.
        val itemIndex = viewHolder.adapterPosition
        //加载图片
        val iconImv = viewHolder.getView<ImageView>(R.id.icon_imv)
        iconImv.loadUrl(mData.logoUrl)
        //名称
        viewHolder.setText(R.id.name_tv, mData.name)
        viewHolder.itemView.setOnClickListener {
            StatController.onEvent("forward_brand_switch")
            //切换到已选择
            val selected = onSelectedCb.invoke(mData, viewHolder.adapterPosition)
            if (selected) {
                //取消全部选择
                unselectAll()
                //选择自己
                updateItemSelection(itemIndex, true)
            }
        }
    }

    private fun unselectAll() {
        // Clears the flag on all cells, not just visible ones, so off-screen cells also bind
        // unselected later.
        mAdapter.items?.forEach {
            if (it is ForwardBrandCell) {
                it.updateSelectedState(false)
            }
        }
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        // One extra position on each side is restyled too; e.g. visible 3..6 loops 2..7. Positions
        // with no holder, including negative ones when nothing is visible, give null and are
        // skipped. The casts require a LinearLayoutManager or a subclass.
        val firstIndex = layoutManager.findFirstVisibleItemPosition() - 1
        val lastIndex = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
        for (index in firstIndex..lastIndex) {
            val holder = mRecyclerView.findViewHolderForAdapterPosition(index) as? BaseRecyclerViewHolder
            holder?.setVisibility(R.id.triangle_imv, View.INVISIBLE)
            holder?.setBackgroundRes(R.id.top_layout, R.drawable.shape_gray_solid_round_2)
        }
    }

    private fun updateSelectedState(selected: Boolean) {
        this.selected = selected
        if (this.selected) {
            viewHolder?.setVisibility(R.id.triangle_imv, View.VISIBLE)
            viewHolder?.setBackgroundRes(R.id.top_layout, R.drawable.shape_white_solid_round_2_red_stroke)
        } else {
            viewHolder?.setVisibility(R.id.triangle_imv, View.INVISIBLE)
            viewHolder?.setBackgroundRes(R.id.top_layout, R.drawable.shape_gray_solid_round_2)
        }
    }

    private fun updateItemSelection(itemIndex: Int, selected: Boolean) {
        this.selected = selected
        // Styles whatever holder sits at itemIndex, not this cell's own reference; null when that
        // position is not laid out.
        val targetViewHolder = mAdapter.recyclerView.findViewHolderForAdapterPosition(itemIndex)
        if (this.selected) {
            targetViewHolder?.itemView?.findViewById<View>(R.id.triangle_imv)?.visibility = View.VISIBLE
            targetViewHolder?.itemView?.findViewById<View>(R.id.top_layout)?.setBackgroundResource(R.drawable.shape_white_solid_round_2_red_stroke)
        } else {
            // Unlike updateSelectedState, this branch uses GONE, which drops the triangle's space
            // instead of keeping it.
            targetViewHolder?.itemView?.findViewById<View>(R.id.triangle_imv)?.visibility = View.GONE
            targetViewHolder?.itemView?.findViewById<View>(R.id.top_layout)?.setBackgroundResource(R.drawable.shape_gray_solid_round_2)
        }
    }
}
