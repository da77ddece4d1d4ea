package com.dorravik.jyf.app.module.home.mine.myinvitation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.InvitationCodeWithStatus

/**
 * 邀请码列表：未激活、已激活两组，各有标题行和码行；已激活的码置灰
 */
class InvitationCodeAdapter(
        val ui: BaseUi,
        context: Context?,
        private val dataList: List<InvitationCodeWithStatus>
) : RecyclerView.Adapter<InvitationCodeAdapter.CodeViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = dataList.size

    /**
     * The status ordinal is the view type. onCreateViewHolder maps it back through values(), so
     * both sides rely on the enum's declaration order.
     */
    override fun getItemViewType(position: Int): Int = dataList[position].status.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodeViewHolder {
        // Both header statuses share the header layout. Both code statuses share the code layout.
        val layout = when (InvitationCodeStatus.values()[viewType]) {
            InvitationCodeStatus.INACTIVE_HEADER, InvitationCodeStatus.ACTIVATED_HEADER -> R.layout.c_invitation_code_header
            else -> R.layout.c_invitation_code
        }
        return CodeViewHolder(inflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: CodeViewHolder, position: Int) {
        val item = dataList[position]
        // A null text is set as empty so that a recycled holder never keeps the previous row's
        // text.
        holder.tvText.text = item.text ?: ""
        // Headers keep their layout colour. Each view type gets its own holders, so a header
        // holder never receives a code colour.
        if (item.status == InvitationCodeStatus.INACTIVE_ITEM) {
            holder.tvText.setTextColor(ResourceUtil.getColor(R.color.tc1))
        } else if (item.status == InvitationCodeStatus.ACTIVATED_ITEM) {
            holder.tvText.setTextColor(ResourceUtil.getColor(R.color.tc4))
        }
    }

    class CodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tv_text)
    }
}
