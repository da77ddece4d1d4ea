/*
 * Shows a list of shipping videos whose requests and cells come from ShippingVideoRequestAdapter,
 * set up through the three public properties. The adapter is built lazily and copies
 * brandAuthType, storeId and validDays on first use, so they must be set before the list first
 * asks for its request adapter, and later changes are not seen. storeId also decides whether the
 * first row gets spacing, and becoming visible logs a click event chosen by brandAuthType and
 * storeId.
 */
package com.dorravik.jyf.app.module.group

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.LinearItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShippingVideoResp
import com.dorravik.jyf.app.utils.StatController
import unnamed.dpToPx
import unnamed.toColor

/**
 * 门店作业中的发货视频
 * [ShippingVideoCell]
 */
class ShippingVideoFragment : EasyerListFragment<ShippingVideoResp>() {

    var brandAuthType: String? = null
    var storeId: String? = null
    var validDays: Int? = null

    /**
     * Built on first access, so the values passed here stay fixed for the fragment's lifetime.
     */
    private val mRequestAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ShippingVideoRequestAdapter(brandAuthType, storeId, validDays, this)
    }

    override fun initPage() {
        super.initPage()
        setNoMoreContent(true)
        mAdapter?.apply {
            setErrorBackgroundColor(R.color.bc1.toColor())
            setEmptyBackgroundColor(R.color.bc1.toColor())
        }
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.setDividerDecoration(ShippingVideoDecoration(storeId).apply { spacing = 8.dpToPx() })
    }

    override fun getRequestAdapter(): RequestAdapter<*> {
        return mRequestAdapter
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Warehouse auth is checked first, so a warehouse view that also has a storeId logs
            // only the warehouse event; if neither case matches, nothing is logged.
            when {
                brandAuthType == "WAREHOUSE_AUTH" -> StatController.onEvent("warehouse_shipping_video_click")
                storeId != null -> StatController.onEvent("shop_shipping_video_click")
            }
        }
    }

    /**
     * Only exactly 30 picks the 30-day text; null or any other value, such as 90 or 7, shows the
     * 90-day text.
     */
    override fun getNoMoreContentTextResId() = if (validDays == 30) R.string.only_30_days_video else R.string.only_90_days_video

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class ShippingVideoDecoration(val storeId: String?) : LinearItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            // A missing storeId means the group-store list, whose row at position 0 keeps a zero
            // offset; every other row, including a NO_POSITION (-1) view, gets the base spacing.
            if (storeId == null && adapterPosition == 0) {
                // 集团店的列表头部空位不要
                return
            }
            super.getItemOffsets(outRect, view, parent, state)

        }
    }
}
