/*
 * View callbacks that deliver batch count data keyed by uuid, or report a failure.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.BatchCountVo

interface IBatchCountView : BaseUi {

    fun showBatchData(uuid : String, batchData: BatchCountVo)

    fun getBatchDataFailed()
}
