package com.dorravik.jyf.app.group_goods.activity.list

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.coreutil.rx.toYmdDate
import com.dorravik.jyf.app.entity.request.ToolActivitiesRequest
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo
import java.lang.reflect.Type

class WaitPublishActivitiesRequestAdapter : RequestAdapter<ToolActivityInfo>() {
    override fun getType(): Type {
        return TYPE
    }

    /**
     * "N" asks for the activities still to publish (their cells open the editor).
     */
    override fun getParam(): BaseListRequest {
        return ToolActivitiesRequest("N")
    }

    override fun createCells(listData: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        return createPrivateCells(listData)
    }

    override fun appendCells(data: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        return createPrivateCells(data)
    }

    private fun createPrivateCells(listData: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        val result = mutableListOf<BaseRecyclerCell<*, *>>()
        // Because of the null start value, the first activity of each call, appended pages included,
        // always gets a DateCell.
        var curDate: String? = null
        // Activities without a start time are dropped. A header is shared only by consecutive
        // activities starting on the same day.
        listData?.list?.forEach { activity ->
            activity.startTimeInMillisecond?.let {
                // 拼题活动列表时按日分类
                val day = it.toYmdDate()
                if (day != curDate) {
                    result.add(DateCell(day))
                    curDate = day
                }

                result.add(GroupToolActivitiesCell(activity, showAdder = true))
            }
        }

        return result
    }

    override fun getUrl(): String {
        return "v2/activity/group/cargo/activities"
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    companion object {
        /**
         * The anonymous TypeToken subclass keeps the generic ListData<ToolActivityInfo> type for
         * Gson despite erasure.
         */
        val TYPE: Type = object : TypeToken<ListData<ToolActivityInfo>>() {}.type
    }
}
