/*
 * Requests the logistics message list from a relative endpoint and parses it with Gson into
 * ListData of LogisticMsgVo. First loads and appended pages share one builder, which wraps each
 * message in a TransLogisticCell in list order.
 */
package com.dorravik.jyf.app.module.translogistics

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.LogisticMsgVo
import com.dorravik.jyf.app.module.commoninterface.IMessageView
import java.lang.reflect.Type

/**
 * Loads the logistics message list and shows one card cell per message.
 */
class TransLogisticAdapter(private val messageUi: IMessageView) :
    RequestAdapter<LogisticMsgVo>() {
    override fun getParam(): BaseListRequest {
        // The anonymous subclass adds no fields, so the request carries only what BaseListRequest
        // defines.
        return object : BaseListRequest() {}
    }

    override fun createCells(listData: ListData<LogisticMsgVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createTransLogisticCardCells(listData)
    }

    override fun appendCells(data: ListData<LogisticMsgVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createTransLogisticCardCells(data)
    }

    /**
     * An empty listData.list yields an empty list, and every cell receives the same messageUi.
     */
    private fun createTransLogisticCardCells(listData: ListData<LogisticMsgVo>): MutableList<BaseRecyclerCell<*, *>> {
        val list = ArrayList<BaseRecyclerCell<*, *>>()
        for (vo in listData.list) {
            list.add(TransLogisticCell(vo, messageUi))
        }
        return list
    }

    override fun getUrl(): String {
        return "v2/ecommerce/app/message/logistics/list"
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument LogisticMsgVo, which type
        // erasure would otherwise drop.
        return object : TypeToken<ListData<LogisticMsgVo>>() {}.type
    }
}
