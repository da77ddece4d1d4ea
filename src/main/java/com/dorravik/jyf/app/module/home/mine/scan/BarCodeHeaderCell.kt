package com.dorravik.jyf.app.module.home.mine.scan

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

/**
 * 扫码结果列表顶部：扫到的条形码
 */
class BarCodeHeaderCell(barCode: String) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(barCode) {

    /**
     * View type 0; the other cells in the scan result list need types of their own.
     */
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_bar_code_header, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The scanned code is put into the header's format text.
        viewHolder.setText(R.id.tv_bar_code, ResourceUtil.getString(R.string.scan_bar_code_header, mData))
    }
}
