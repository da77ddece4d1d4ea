/*
 * Lists platform coupons followed by shop coupons in one RecyclerView, with a group header on the
 * first row of each group. A cell's get action passes the coupon type to the optional callback and
 * asks BrandActiveCouponPresenter to claim the coupon; its use action passes the coupon id to the
 * other callback and opens the coupon activity. The adapter is also the presenter's view,
 * borrowing UI managers from the hosting BaseUi, and redraws one row when the presenter reports a
 * claim or a status change.
 */
package com.dorravik.jyf.app.module.brand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.ui.BrandActiveCouponLayout
import com.dorravik.utils.Router
import unnamed.toResourceString

class BrandCouponAdapter(private val brandView: BaseUi, private val platformCoupons: List<CouponEntity>, private val shopCoupons: List<CouponEntity>,
                         private val getCb: ((String) -> Unit)?, private val usbCb: ((String) -> Unit)?) : RecyclerView.Adapter<BrandCouponAdapter.BrandCouponViewHolder>(), IBrandActiveCouponView {

    /**
     * Header logic assumes platform coupons fill indices 0 until platformCoupons.size, so init
     * must add them first.
     */
    private val mCoupons = mutableListOf<CouponEntity>()
    /**
     * Lazy, so the presenter is built only on the first claim tap.
     */
    private val mPresenter by lazy { BrandActiveCouponPresenter(this) }

    init {
        mCoupons.addAll(platformCoupons)
        mCoupons.addAll(shopCoupons)
    }

    override fun getItemCount() = mCoupons.size

    override fun onBindViewHolder(holder: BrandCouponViewHolder, position: Int) {
        val coupon = mCoupons[position]
        holder.l_brand_coupon_cell.setData(coupon, { couponEntity ->
            getCb?.invoke(couponEntity.couponType ?: "")
            mPresenter.getCoupon(coupon)
        }, { couponEntity ->
            usbCb?.invoke(couponEntity.couponId ?: "")
            Router.openCouponActivity(holder.itemView.context, coupon.couponId, coupon.campaignId, coupon.insId, R.string.activity_detail_page.toResourceString())
        })
        // With 2 platform and 3 shop coupons, row 0 gets the platform header and row 2 the shop
        // header; with no platform coupons, row 0 equals size 0 and gets the shop header.
        if (position == 0 && platformCoupons.isNotEmpty()) {
            holder.tv_group.visibility = View.VISIBLE
            holder.tv_group.text = R.string.platform_coupon.toResourceString()
        } else if (position == platformCoupons.size) {
            holder.tv_group.visibility = View.VISIBLE
            holder.tv_group.text = R.string.shop_coupon.toResourceString()
        } else {
            holder.tv_group.visibility = View.GONE
        }
    }

    /**
     * Payloads are ignored, so a notifyItemChanged with a payload still fully rebinds the row.
     */
    override fun onBindViewHolder(holder: BrandCouponViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandCouponViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.c_brand_active_coupon, parent, false)
        return BrandCouponViewHolder(v)
    }

    override val apolloManager: ApolloBinderManager by lazy { brandView.apolloManager }

    /**
     * Read once at construction, while the lazy managers are read on first access.
     */
    override var commonPager: ICommonPager? = brandView.commonPager

    override val disposableManager: DisposableManager by lazy { brandView.disposableManager }

    override val viewDisplay: ViewDisplayDelegate by lazy { brandView.viewDisplay }

    /**
     * Matches on both couponId and campaignId; every match is marked OWNED, changeIndex keeps the
     * last one, and the toast shows even when nothing matched.
     */
    override fun getCouponSuccess(campaignId: String, couponId: String) {
        var changeIndex = -1
        mCoupons.forEachIndexed { index, couponEntity ->
            if (couponEntity.couponId == couponId && couponEntity.campaignId == campaignId) {
                couponEntity.couponStatus = "OWNED"
                changeIndex = index
            }
        }
        if (changeIndex > -1) {
            notifyItemChanged(changeIndex, 0)
        }
        ToastHelper.showToast(R.string.get_success)
    }

    /**
     * Changes no data; it only rebinds the matching row so the cell redraws from the entry's
     * current state.
     */
    override fun changeCouponStatus(coupon: CouponEntity) {
        var changeIndex = -1
        mCoupons.forEachIndexed { index, c ->
            if (c.couponId == coupon.couponId && c.campaignId == coupon.campaignId) {
                changeIndex = index
            }
        }
        if (changeIndex > -1) {
            notifyItemChanged(changeIndex, 0)
        }
    }

    inner class BrandCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_group = itemView.findViewById<TextView>(R.id.tv_group)
        val l_brand_coupon_cell = itemView.findViewById<BrandActiveCouponLayout>(R.id.l_brand_coupon_cell)
    }

}
