/*
 * Supplies a list of system messages in pages and turns each page into rows. getUrl, getParam and
 * getType describe the request and the Gson type its response is parsed into. createCells and
 * appendCells both map each received page to one SystemNotifyCell per message, all sharing the
 * same systemView.
 */
package com.dorravik.jyf.app.module.systemnotify

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.SystemMsgVo
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import java.lang.reflect.Type

class SystemNotifyAdapter(private val systemView: IMessageView) :RequestAdapter<SystemMsgVo>() {
    override fun createCells(listData: ListData<SystemMsgVo>): List<BaseRecyclerCell<*, *>> {
       return createSystemNotifyCardCells(listData)
    }

    override fun appendCells(data: ListData<SystemMsgVo>): List<BaseRecyclerCell<*, *>> {
        return createSystemNotifyCardCells(data)
    }

    /**
     * Keeps the order of listData.list, one cell per message, and an empty page gives an empty
     * cell list.
     */
    private fun createSystemNotifyCardCells(listData: ListData<SystemMsgVo>): List<BaseRecyclerCell<*, *>> {
        val cells = mutableListOf<BaseRecyclerCell<*,*>>()
        for (item: SystemMsgVo in listData.list) {
            cells.add(SystemNotifyCell(item, systemView))
        }
        return cells
    }

    override fun getUrl(): String {
        return "v2/ecommerce/app/message/system/list"
    }

    override fun getParam(): BaseListRequest {
        // The anonymous subclass adds no fields of its own, so the request carries only what
        // BaseListRequest itself holds.
        return object : BaseListRequest() {}
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument SystemMsgVo at runtime,
        // which a plain class literal would lose to erasure.
        return object : TypeToken<ListData<SystemMsgVo>>() {}.type
    }
}
