package com.dorravik.jyf.app.module.home.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CampaignFullReturnResp

/**
 * Home feed cell of the full-return campaign: the rebate ladder and how far the user's paid amount
 * has come along it.
 */
class CampaignCell(vo: CampaignFullReturnResp) : BaseRecyclerCell<CampaignFullReturnResp, CampaignCell.CampaignViewHolder>(vo) {

    /**
     * Cells sharing this view type must build the same view holder.
     */
    override fun getType(): Int = IndexFragment.REBATE_TYPE

    override fun createViewHolder(parent: ViewGroup): CampaignViewHolder {
        // Not attached here; the RecyclerView adds the item view itself.
        return CampaignViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_campaign, parent, false))
    }

    override fun onBindViewHolder(viewHolder: CampaignViewHolder) {
        viewHolder.rebateView.setData(data)
    }

    inner class CampaignViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val rebateView: RebateView = itemView.findViewById(R.id.rebate_view)
    }
}
