package com.dorravik.jyf.app.module.home.mine.scan

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.recycler.BaseRecyclerCell

/**
 * 扫码拣货的结果列表
 */
interface IScanResultView : BaseUi {
    fun refreshComplete()

    fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>)

    /**
     * t may be null, so the error shown must not depend on it.
     */
    fun showError(t: Throwable?)

    fun showEmpty()

    /**
     * 商品行据此决定提供哪些操作
     */
    fun getSource(): String
}
