/*
 * Describes a POST request for the goods of one group activity and turns each returned page into
 * ToolGoodCell rows. The overridden getters give the endpoint, the request body and the Gson type
 * used to parse the page. createCells and appendCells share one builder, and activityUuid goes
 * into both the request and every cell.
 */
package com.dorravik.jyf.app.group_goods.goods.page

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.request.ToolActivityGoodsRequest
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo

class ToolGoodsListRequestAdapter(private val activityUuid: String?) : RequestAdapter<ToolActivityGoodInfo>(){
    companion object {
        /**
         * The TypeToken keeps ListData<ToolActivityGoodInfo> as a runtime Type. It is built once
         * and shared by all instances.
         */
        val TYPE = object : TypeToken<ListData<ToolActivityGoodInfo>>() {}.type
    }

    override fun getType() = TYPE

    override fun getUrl(): String {
        return "v2/activity/group/cargo/items";
    }

    override fun usePostMethod() = true

    /**
     * A new request object is built on each call and carries activityUuid as given, which may be
     * null.
     */
    override fun getParam(): BaseListRequest {
        return ToolActivityGoodsRequest(activityUuid)
    }

    override fun createCells(data: ListData<ToolActivityGoodInfo>?): MutableList<out BaseRecyclerCell<*, *>> = createPrivateCells(data)

    override fun appendCells(data: ListData<ToolActivityGoodInfo>?): MutableList<out BaseRecyclerCell<*, *>> = createPrivateCells(data)

    /**
     * A null page yields an empty list. Otherwise there is one cell per item, in list order.
     */
    private fun createPrivateCells(data : ListData<ToolActivityGoodInfo>?) : MutableList<out BaseRecyclerCell<*, *>> {
        val list = mutableListOf<BaseRecyclerCell<*, *>>()
        data?.run {
            for (item in this.list) {
                list.add(ToolGoodCell(item, activityUuid))
            }
        }
        return list
    }

}
