/*
 * Draws the brand header row of a scan result list: a circular bordered logo, the brand name and
 * the formatted shipping order number. The caller chooses the view type and whether the row gets
 * extra top spacing.
 */
package com.dorravik.jyf.app.module.home.mine.scan

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSubEntity

class ScanResultBrandHeaderCell(data: OrderSubEntity?, private var type: Int, private var isMarginTop: Boolean = false) : BaseRecyclerCell<OrderSubEntity, BaseRecyclerViewHolder>(data) {

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.c_scan_result_brand_header, parent, false)
        return BaseRecyclerViewHolder(view)
    }

    /**
     * Returns the constructor's type, so headers built from this one layout can still use separate
     * view types.
     */
    override fun getType(): Int {
        return type
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val logo = viewHolder.getView<ImageView>(R.id.iv_brand_logo)
        loadUrlInCircleWithBorder(logo, data?.brandLogo, BORDER_COLOR, BORDER_WIDTH)
        viewHolder.setText(R.id.tv_brand_name, getData().brandName)
        val shippingOrderNo = data.shippingOrderNo
        // A null order number is formatted as an empty string.
        viewHolder.setText(R.id.tv_shipping_order_no, ResourceUtil.getString(R.string.shipping_order_no_with_comma, shippingOrderNo
                ?: ""))

        // The extra spacing is applied only for rows built with isMarginTop set.
        if (isMarginTop) {
            setTopMargin(viewHolder.itemView, 10)
        }
    }

    companion object {

        /**
         * Both values are computed once, when the companion is first loaded. BORDER_WIDTH converts
         * 0.6 dp into pixels through Foundation's app context, so that context must be ready
         * before first use.
         */
        val BORDER_COLOR = Color.parseColor("#D8D8D6")
        val BORDER_WIDTH = DisplayUtil.dpToPx(Foundation.getAppContext(), 0.6f)
    }
}
