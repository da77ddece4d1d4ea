package com.dorravik.jyf.app.module.home.mine.coupon

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.ui.MineCouponLayout
import com.dorravik.utils.Router

/**
 * 一张我的优惠券；可用的券点“立即使用”打开券的活动页
 */
class MineCouponCell(coupon: CouponEntity) : BaseRecyclerCell<CouponEntity, BaseRecyclerViewHolder>(coupon) {

    /**
     * Every row of this list is the same kind, so one view type serves.
     */
    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder =
            BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_mine_coupon, parent, false))

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The callback opens the coupon's campaign page. It passes the coupon's ids and the "mine
        // coupon" string as the last argument.
        viewHolder.getView<MineCouponLayout>(R.id.l_mine_coupon).setData(mData, null) { coupon ->
            Router.openCouponActivity(viewHolder.itemView.context, coupon.couponId, coupon.campaignId, coupon.insId,
                    ResourceUtil.getString(R.string.mine_coupon))
        }
    }
}
