/*
 * Lists one page of coupons in a RecyclerView, filled once from the list and the is_available flag
 * in its arguments. Each row's click callback keeps at most one coupon flagged Y in mCoupons,
 * which the dialog reads on confirm. An empty list shows an icon and a page-specific message
 * instead.
 */
package com.dorravik.jyf.app.module.placeorder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.recycler.base.FixBugSwipeRefreshLayout
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.utils.StatController

class SelectCouponFragment : BaseAbsListFragment() {
    override fun getRefreshLayout(root: View): SwipeRefreshLayout {
        return requireView().findViewById<FixBugSwipeRefreshLayout>(R.id.l_select_coupon)
    }

    override fun getRecyclerView(root: View): RecyclerView {
        return requireView().findViewById<RecyclerView>(R.id.rv_select_coupon)
    }

    /**
     * Along with pull-to-refresh being disabled and the empty onDataRefresh, this means rows come
     * only from initPage.
     */
    override fun needFirstAutoRefresh(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.f_select_coupon
    }

    override fun onDataRefresh() {

    }

    /**
     * Logs each time the page becomes visible; a null coupon_type is sent as an empty string.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            StatController.onEventWithParams("place_order_coupon_list_show", mapOf("coupon_type" to (couponType?:""),"is_available" to isAvailable.toString()))
        }
    }

    /**
     * Public so the dialog can find the checked coupon here on confirm.
     */
    var mCoupons: List<CouponEntity>? = null

    var isAvailable : Boolean = false

    var couponType: String? = null

    override fun initPage() {
        super.initPage()
        setPullToRefreshEnabled(false)
        mCoupons = arguments?.getSerializable("select_coupons") as? List<CouponEntity>
        // With no arguments or no key, the page is treated as unavailable.
        isAvailable = arguments?.getBoolean("is_available") ?: false

        if (mCoupons?.isNotEmpty() == true) {
            getMAdapter()?.hideEmpty()
            mCoupons?.forEach { couponEntity ->
                getMAdapter()?.addItem(SelectCouponCell(couponEntity, isAvailable) {
                    // 点击回调，保持单选状态
                    mCoupons?.forEach { setOfCoupons ->
                        setOfCoupons.checkedFlag = NetBoolean.N.toString()
                    }
                    // All flags were just cleared, so a true click makes this the only Y, and a
                    // false click leaves none checked.
                    couponEntity.checkedFlag = if (it) {
                        NetBoolean.Y.toString()
                    } else {
                        NetBoolean.N.toString()
                    }
                    // Posted so every row redraws after the click handling finishes, showing the
                    // others unchecked.
                    requireView().findViewById<RecyclerView>(R.id.rv_select_coupon).post {
                        getMAdapter()?.notifyDataSetChanged()
                    }
                })
            }
        } else {
            getMAdapter()?.showEmptyWithIconAndTextRes(0,R.drawable.ic_empty_coupon_list, if (isAvailable) {
                R.string.no_available_coupons
            } else {
                R.string.no_unavailable_coupons
            })
            getMAdapter()?.setEmptyBackgroundColor(ResourceUtil.getColor(R.color.bc4))
        }
    }

}
