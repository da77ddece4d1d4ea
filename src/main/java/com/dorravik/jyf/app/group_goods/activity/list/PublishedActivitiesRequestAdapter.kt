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

/**
 * "Y" asks for the published activities, whose cells show their status and delivery videos instead
 * of the edit entry; the URL and POST method are those of WaitPublishActivitiesRequestAdapter.
 */
class PublishedActivitiesRequestAdapter : RequestAdapter<ToolActivityInfo>() {
    override fun getType(): Type {
        return TYPE
    }

    override fun getParam(): BaseListRequest {
        return ToolActivitiesRequest("Y")
    }

    override fun createCells(listData: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        return createPrivateCells(listData)
    }

    override fun appendCells(data: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        return createPrivateCells(data)
    }

    private fun createPrivateCells(listData: ListData<ToolActivityInfo>?): MutableList<BaseRecyclerCell<*, *>> {
        val result = mutableListOf<BaseRecyclerCell<*, *>>()
        // The null start value makes the first activity of every call get a DateCell, including each
        // appended page.
        var curDate: String? = null
        // Activities with a null start time produce no cell at all. Only consecutive start times
        // on the same day share one header.
        listData?.list?.forEach { activity ->
            activity.startTimeInMillisecond?.let {
                // 拼题活动列表时按日分类
                val day = it.toYmdDate()
                if (day != curDate) {
                    result.add(DateCell(day))
                    curDate = day
                }

                result.add(GroupToolActivitiesCell(activity, showAdder = false))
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
         * The anonymous TypeToken subclass keeps the full ListData<ToolActivityInfo> type for
         * Gson, which a plain class literal would lose to erasure.
         */
        val TYPE: Type = object : TypeToken<ListData<ToolActivityInfo>>() {}.type
    }
}
