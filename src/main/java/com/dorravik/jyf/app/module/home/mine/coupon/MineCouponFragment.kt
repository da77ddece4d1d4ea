package com.dorravik.jyf.app.module.home.mine.coupon

import android.os.Bundle
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.MineCouponResp
import com.lorsalix.apollo.core.Apollo
import unnamed.toIntIgnoreException

/**
 * 一种状态的我的优惠券列表
 */
class MineCouponFragment : EasyerListFragment<CouponEntity>() {

    /**
     * Without arguments the fragment falls back to index 0, the unused list.
     */
    private val index by lazy { arguments?.getInt(KEY_INDEX) ?: 0 }

    private val mRequestAdapter by lazy { MineCouponAdapter(index) }

    override fun getRequestAdapter(): RequestAdapter<CouponEntity> = mRequestAdapter

    override fun getCustomEmptyTextResId(): Int = R.string.empty_mine_coupon

    override fun handleResponse(response: ListData<*>?) {
        // 未使用的列表带回未使用券的总数，交给标签页显示
        if (index == 0) {
            // Only the unused tab reports the count, so the used and expired tabs never overwrite
            // the tab title.
            Apollo.emit("REFRESH_UNUSED_COUPON_COUNT", (response as? MineCouponResp<*>)?.couponNotUsedNum.toIntIgnoreException())
        }
    }

    companion object {
        private const val KEY_INDEX = "index"

        /**
         * The index goes into arguments rather than a field, so it survives the system recreating
         * the fragment.
         */
        fun newInstance(index: Int): MineCouponFragment = MineCouponFragment().apply {
            arguments = Bundle().apply { putInt(KEY_INDEX, index) }
        }
    }
}
