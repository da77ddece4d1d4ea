package com.dorravik.jyf.app.group_goods.activity.detail

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo

/**
 * Callbacks for a tool activity's detail page. Each failure callback gets a message that may be
 * null.
 */
interface IGroupToolActivityDetailView : BaseUi {

    fun showActivityDetail(activityBase: ToolActivityInfo?)

    fun showDetailError(message: String?)

    fun showPublishSuccess()

    fun showPublishError(message: String?)

    fun showSaveSuccess()

    fun showSaveError(message: String?)
}
