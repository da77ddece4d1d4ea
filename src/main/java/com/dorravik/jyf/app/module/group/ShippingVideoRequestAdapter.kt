/*
 * Tells the list framework which path to call by POST, what request body to send and how to parse
 * the reply. It then turns every page of results into cells. The constructor values are fixed for
 * the adapter's lifetime, so every request and every page of cells uses the same filters and cell
 * type.
 */
package com.dorravik.jyf.app.module.group

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.app.entity.ShippingVideoResp
import com.dorravik.jyf.app.entity.request.ShippingVideoReq
import java.lang.reflect.Type

/**
 * 发货视频列表
 */
class ShippingVideoRequestAdapter(
    private val brandAuthType: String? = null,
    private val storeId: String? = null,
    private val validDays: Int? = null,
    private val ui: BaseUi
) : RequestAdapter<ShippingVideoResp>() {

    /**
     * The anonymous TypeToken subclass keeps the full generic type ListData<ShippingVideoResp>,
     * which erasure would otherwise drop when parsing.
     */
    override fun getType(): Type = object : TypeToken<ListData<ShippingVideoResp>>() {}.type

    override fun getParam(): BaseListRequest {
        return ShippingVideoReq(brandAuthType, storeId, validDays)
    }

    override fun createCells(listData: ListData<ShippingVideoResp>): MutableList<BaseRecyclerCell<ShippingVideoResp, BaseRecyclerViewHolder>> {
        return createCell(listData)
    }

    /**
     * Appended pages go through the same builder as the first page, so all rows use the same cell
     * type.
     */
    override fun appendCells(data: ListData<ShippingVideoResp>): MutableList<BaseRecyclerCell<ShippingVideoResp, BaseRecyclerViewHolder>> {
        return createCell(data)
    }

    private fun createCell(data: ListData<ShippingVideoResp>): MutableList<BaseRecyclerCell<ShippingVideoResp, BaseRecyclerViewHolder>> {
        val list = mutableListOf<BaseRecyclerCell<ShippingVideoResp, BaseRecyclerViewHolder>>()

        // A null list gives an empty result. A blank storeId, such as "" or " ", counts as
        // group-store entry, so it yields GroupShippingVideoCell.
        data.list?.forEach { resp ->
            list.add(if (storeId.isNullOrBlank()) {
                // 集团店进入
                GroupShippingVideoCell(resp, ui)
            } else {
                // 门店进入
                ShippingVideoCell(resp, ui)
            })
        }
        return list
    }

    override fun getUrl(): String {
        return "v2/activity/delivery/videos"
    }

    override fun usePostMethod(): Boolean = true

}
