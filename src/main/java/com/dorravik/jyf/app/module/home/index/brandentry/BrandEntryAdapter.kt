/*
 * Turns pages of BrandEntryVo items fetched from the "v2/activity/allLive" endpoint into
 * BrandEntryCell rows. The RequestAdapter overrides supply the request body, the Gson target type
 * and cell building. The first page and appended pages go through the same builder. Flags set
 * through the setters are copied into each cell when it is built, so they must be set before the
 * load they should affect.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.entity.request.BrandEntryListRequest
import com.dorravik.jyf.app.manager.ChannelManager
import java.lang.reflect.Type

class BrandEntryAdapter(private val ui: BaseUi) : RequestAdapter<BrandEntryVo>() {
    override fun getUrl() = "v2/activity/allLive"
    var showSelect = false

    override fun createCells(listData: ListData<BrandEntryVo>): List<BaseRecyclerCell<*, *>> {
        return createBrandEntryCells(listData)
    }

    override fun appendCells(data: ListData<BrandEntryVo>): List<BaseRecyclerCell<*, *>> {
        return createBrandEntryCells(data)
    }

    override fun getParam(): BaseListRequest {
        // The status is read only when this request object is built, so setRequestStatus has to be
        // called before the request is made.
        return BrandEntryListRequest(mRequestStatus)
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson parses a ListData
        // of BrandEntryVo instead of raw maps.
        return object : TypeToken<ListData<BrandEntryVo>>() {}.type
    }

    private var mNeedOpenNewPage: Boolean = false

    fun setNeedOpenNewPage(needOpen: Boolean) {
        mNeedOpenNewPage = needOpen
    }

    private var mSource: String = ""

    fun setSource(source: String) {
        this.mSource = source
    }

    /**
     * The cell callback overwrites this value, but only cells built afterwards receive the new id.
     */
    var currentActivityId: String = ""

    private var mRequestStatus: String = ""

    fun setRequestStatus(status: String) {
        mRequestStatus = status
    }

    private fun createBrandEntryCells(listData: ListData<BrandEntryVo>): List<BaseRecyclerCell<*, *>> {
        val res = mutableListOf<BaseRecyclerCell<*, *>>()
        listData.list.forEach {
            // Items whose category ChannelManager hides are dropped, so a page can yield fewer
            // cells than list entries.
            if (!ChannelManager.hideRedEnvelopForBzb(it.categoryUuid)) {
                res.add(BrandEntryCell(it, mNeedOpenNewPage, ui, mSource, currentActivityId, showSelect) {
                    // Here `it` is the id string passed back by the cell, not the list item.
                    currentActivityId = it
                })
            }
        }
        return res
    }
}
