package com.dorravik.jyf.app.group_goods.goods.detail

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo

/**
 * Callbacks for one good's detail page: loading its media and saving them.
 */
interface IToolGoodsDetailView : BaseUi {

    fun showGoodDetail(activityItem: ToolActivityGoodInfo?)

    fun showGoodDetailError(message: String?)

    fun onSaveGoodDetailSuccess()

    fun onSaveGoodDetailError(message: String?)
}
