package com.dorravik.jyf.app.module.home.mine.balance

import android.os.Bundle
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.app.entity.BalanceBillEntity

/**
 * 一种收支类型（ALL、OUT、IN）的余额明细，按月分组
 */
class BalanceFragment : EasyerListFragment<BalanceBillEntity>() {

    private val mRequestAdapter by lazy {
        // Lazy so the arguments are read after they are set. A missing type falls back to ALL.
        BalanceAdapter(arguments?.getString(KEY_FILTER_TYPE) ?: "ALL", this)
    }

    override fun getRequestAdapter(): RequestAdapter<BalanceBillEntity> = mRequestAdapter

    companion object {
        private const val KEY_FILTER_TYPE = "filter_type"

        /**
         * Created through this method so the filter type is in the arguments, which the fragment
         * reads again after it is recreated.
         */
        fun newInstance(filterType: String): BalanceFragment = BalanceFragment().apply {
            arguments = Bundle().apply { putString(KEY_FILTER_TYPE, filterType) }
        }
    }
}
