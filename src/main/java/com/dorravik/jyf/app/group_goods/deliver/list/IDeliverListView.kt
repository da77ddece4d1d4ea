package com.dorravik.jyf.app.group_goods.deliver.list

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.DeliverMediaInfo
import com.dorravik.jyf.app.entity.response.ToolDeliverVideosResp

/**
 * Each delete callback gets the item the delete was for, so the view knows which entry the result
 * concerns.
 */
interface IDeliverListView : BaseUi {

    fun showDeliverList(deliverVideosResp: ToolDeliverVideosResp)

    fun getDeliverListFail(message: String?)

    fun deleteDeliverVideoSuccess(info: DeliverMediaInfo)

    fun deleteDeliverVideoFail(info: DeliverMediaInfo)
}
