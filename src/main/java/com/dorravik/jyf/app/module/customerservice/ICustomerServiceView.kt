package com.dorravik.jyf.app.module.customerservice

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.recycler.base.LmAdapter

/**
 * 客服中心
 */
interface ICustomerServiceView : BaseUi {
    /**
     * Nullable, so presenter calls on the adapter are skipped when it returns null.
     */
    fun getAdapter(): LmAdapter?

    fun updateRefreshUi(start: Boolean)
}
