/*
 * Sizes an error cell so it fills the list height left below the last normal item.
 * createViewHolder records the parent height and setKeepCount records how many items stay above
 * the cell; onBindViewHolder then subtracts that item's bottom and the list padding.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.view.ViewGroup
import com.dorravik.foundation.coreui.widget.RecyclerViewMinHeight
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.base.EmptyCell

class CartErrorCell : EmptyCell(null) {
    private var keepCount = 0
    private var parentHeight = 0
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        super.onBindViewHolder(viewHolder)
        //获取最后正常的item
        val itemAtKeepCount = adapter?.getItem(keepCount - 1)
        //最后正常的item的底部距离父view的bottom高度
        var bottom = 0
        // If the item at keepCount - 1 has no holder, bottom stays 0 and the cell takes the whole
        // parent height minus padding.
        if (itemAtKeepCount != null && itemAtKeepCount.holder != null) {
            bottom = itemAtKeepCount.holder!!.itemView.bottom
        }
        //父view的高度，优先取RecyclerViewMinHeight的最小高度
        val customerParentHeight = if (mRecyclerView is RecyclerViewMinHeight) (mRecyclerView as RecyclerViewMinHeight).minHeight else parentHeight
        //error item 的高度
        var layoutHeight = customerParentHeight - bottom
        //剪掉上下间距
        layoutHeight -= mRecyclerView.paddingBottom
        layoutHeight -= mRecyclerView.paddingTop
        //设置item的高度,并返还
        val layoutParams = viewHolder.itemView.layoutParams
        // Example: minHeight 1000, last item bottom 600 and padding 20 top and bottom give 1000 -
        // 600 - 20 - 20 = 360.
        layoutParams.height = layoutHeight
        L.d("error cell height:" + layoutHeight + ",customParentHeight:" + customerParentHeight +
                ",minHeight:" + (mRecyclerView as? RecyclerViewMinHeight)?.minHeight +
                ",parentHeight:" + parentHeight)
        viewHolder.itemView.layoutParams = layoutParams
    }

    override fun setKeepCount(keepCount: Int) {
        super.setKeepCount(keepCount)
        // Kept locally because onBindViewHolder reads keepCount - 1 as the index of the last
        // normal item.
        this.keepCount = keepCount
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        // The height is read once, when the holder is created, and is used only when the list is
        // not a RecyclerViewMinHeight.
        parentHeight = parent.height
        return super.createViewHolder(parent)
    }

}
