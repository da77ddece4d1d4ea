/*
 * Wraps one MemberEntity as a list cell that shows a friend's avatar and name. createViewHolder
 * inflates c_invited_friends and looks up the avatar and name views once per holder.
 * onBindViewHolder then fills those views from the wrapped entity's avatar URL and memberName.
 */
package com.dorravik.jyf.app.module.home.mine.myinvitation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.rx.loadUrlInCircle
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MemberEntity

class InvitedFriendsCell(vo: MemberEntity) : BaseRecyclerCell<MemberEntity, InvitedFriendsCell.InvitedFriendsViewHolder>(vo) {

    override fun createViewHolder(parent: ViewGroup): InvitedFriendsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.c_invited_friends, parent, false)
        return InvitedFriendsViewHolder(itemView)
    }

    /**
     * Every instance returns the fixed type 0, whatever entity it wraps.
     */
    override fun getType() = 0

    override fun onBindViewHolder(viewHolder: InvitedFriendsViewHolder?) {
        // A null holder skips binding entirely, and the safe calls skip any view that findViewById
        // did not find.
        viewHolder?.apply {
            iv_avatar?.loadUrlInCircle(this@InvitedFriendsCell.data.avatar)
            tv_name?.text = this@InvitedFriendsCell.data.memberName

        }
    }

    inner class InvitedFriendsViewHolder(
            itemView: View
    ) : BaseRecyclerViewHolder(itemView) {
        val iv_avatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    }

}
