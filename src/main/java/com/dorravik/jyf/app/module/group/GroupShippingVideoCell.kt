/*
 * A shipping video list cell that reuses ShippingVideoCell's binding and adds a layout showing the
 * store logo and store name. Binding first lets the parent fill the shared video fields, then sets
 * the store views from the same ShippingVideoResp. Its stat hooks send events tagged with the
 * warehouse_direct text as source.
 */
package com.dorravik.jyf.app.module.group

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShippingVideoResp
import com.dorravik.jyf.app.utils.StatController
import unnamed.dpToPx
import unnamed.toResourceString

class GroupShippingVideoCell(data: ShippingVideoResp, ui: BaseUi) : ShippingVideoCell(data, ui) {

    /**
     * Overrides the parent's source label. The stat events below report the warehouse_direct text
     * instead of this value.
     */
    override val source: String = R.string.warehouse_live_tab.toResourceString()

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        // The view is inflated with attachToRoot false so that the RecyclerView can attach the
        // view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_shipping_video_with_store, parent, false)

        return BaseRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The parent's binding must run first. This method then adds only the store logo, passed a
        // 4dp value converted to pixels, and the store name.
        super.onBindViewHolder(viewHolder)
        viewHolder.getView<ImageView>(R.id.iv_store)
                .loadUrlWithRound(getData().storeLogo, 4.dpToPx())


        viewHolder.setText(R.id.tv_shipping_store_name, getData().storeName)
    }

    /**
     * 点击活动入口
     */
    override fun statOpenActivity() {
        // The click and forward events both send the same source, the warehouse_direct text.
        StatController.onEventWithParams("shipping_video_activity_click",
                mapOf("source" to R.string.warehouse_direct.toResourceString()))
    }

    /**
     * 点击视频转发图标
     */
    override fun statForwardVideo() {
        StatController.onEventWithParams("shipping_video_forward_click", mapOf("source" to R.string.warehouse_direct.toResourceString()))
    }
}
