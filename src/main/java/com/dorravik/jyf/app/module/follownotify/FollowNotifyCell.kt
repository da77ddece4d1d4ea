package com.dorravik.jyf.app.module.follownotify

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

/**
 * 一种关注通知方式。"不接收"与其它方式互斥：勾选任一方式就取消"不接收"，全部取消时回到"不接收"。
 */
class FollowNotifyCell(data: FollowNotifyCellData) : BaseRecyclerCell<FollowNotifyCellData, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_follow_notify, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.getView<ImageView>(R.id.iv_notify_icon).setImageResource(data.type.icon)
        viewHolder.getView<TextView>(R.id.tv_notify_title).text = data.type.title
        // The short description when there is one, otherwise the full one.
        viewHolder.getView<TextView>(R.id.tv_notify_des).text = data.type.shotDes.ifEmpty { data.type.des }
        viewHolder.getView<CheckBox>(R.id.cb_notify).isChecked = data.checked
        // The whole row toggles, not just the checkbox.
        viewHolder.itemView.setOnClickListener { toggle() }
    }

    private fun toggle() {
        // Only notify cells take part. Other cells in the adapter are left alone.
        val cells = mAdapter.items.filterIsInstance<FollowNotifyCell>()
        val none = cells.firstOrNull { it.data.type == FollowNotifyType.NONE }
        if (data.checked) {
            // NONE can't be unchecked by tapping it. It clears only when another way is checked.
            if (data.type == FollowNotifyType.NONE) return
            data.checked = false
            // Unchecking the last way falls back to NONE, so one row always stays checked.
            if (cells.none { it.data.checked }) {
                none?.data?.checked = true
            }
        } else if (data.type == FollowNotifyType.NONE) {
            // Checking NONE unchecks every other way.
            cells.forEach { it.data.checked = it === this }
        } else {
            data.checked = true
            none?.data?.checked = false
        }
        // The whole list redraws, since other rows' checks may have changed.
        mAdapter.notifyDataSetChanged()
    }

    override fun getType(): Int = 0
}
