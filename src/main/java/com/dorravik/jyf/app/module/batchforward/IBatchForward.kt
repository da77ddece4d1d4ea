package com.dorravik.jyf.app.module.batchforward

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.database.entity.Activity

/**
 * 批量分享页面
 */
interface IBatchForward : BaseUi {

    fun refreshStart()

    fun refreshComplete()

    fun updateList(list: List<BatchForwardCell>)

    /**
     * 勾选或转发状态变了, the rows are bound again
     */
    fun notifyChange()

    fun showError(throwable: Throwable?)

    fun showEmpty(message: String)

    /**
     * Called when the checked rows change. count is how many are checked; totalCount is what it is
     * counted against.
     */
    fun onCheckedCountChange(count: Int, totalCount: Int)

    fun showBrandName(brandName: String)

    /**
     * 活动的转发设置(加价、图片)变了
     */
    fun activityEntityChange(activity: Activity?)

    fun scrollToPos(pos: Int)
}
