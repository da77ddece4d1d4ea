/*
 * Configures a generic list request for statement items. It POSTs StatementInfoReq to a fixed
 * endpoint and has the response parsed as ListData<ExportListItem> using getType. Each item is
 * wrapped in a StatementCell bound to ui. The first page and appended pages are converted the same
 * way.
 */
package com.dorravik.jyf.app.module.buyertool

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.ExportListItem
import com.dorravik.jyf.app.entity.StatementInfoReq
import java.lang.reflect.Type

class StatementRequestAdapter(val ui: BaseUi) : RequestAdapter<ExportListItem>(){

    override fun createCells(data: ListData<ExportListItem>?): List<BaseRecyclerCell<*, *>> {
        return createStatementCells(data)
    }

    /**
     * Builds cells only from the data passed in, the same as createCells.
     */
    override fun appendCells(data: ListData<ExportListItem>?): List<BaseRecyclerCell<*, *>> {
        return createStatementCells(data)
    }

    override fun getParam(): BaseListRequest {
        return StatementInfoReq()
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // build ListData<ExportListItem> rather than a raw type.
        return object : TypeToken<ListData<ExportListItem>>(){}.type
    }

    private fun createStatementCells(data: ListData<ExportListItem>?): List<BaseRecyclerCell<*, *>> {
        val result = mutableListOf<BaseRecyclerCell<*, *>>()
        // Null data or a null list yields an empty result instead of failing.
        val exportListItem = data?.list ?: return result
        for (item in exportListItem) {
            // There is one cell per item, in list order, so three items give three cells.
            result += StatementCell(item , ui)
        }
        return result
    }

    override fun getUrl(): String {
        return "ecommerce/trade/timer/activity/member/order/titles"
    }

    override fun usePostMethod(): Boolean {
        return true
    }


}
