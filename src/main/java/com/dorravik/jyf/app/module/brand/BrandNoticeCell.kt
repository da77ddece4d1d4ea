package com.dorravik.jyf.app.module.brand

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.rx.loadUrlInCircle
import com.dorravik.foundation.coreutil.rx.toFormatDate
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AssuranceEntity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.ServiceTag
import com.dorravik.jyf.app.entity.request.CouponListData
import com.dorravik.jyf.app.module.appdialog.AssurancePlanDialog
import com.dorravik.jyf.app.module.appdialog.ServiceTagDialog
import com.dorravik.jyf.app.module.home.index.FollowManager
import unnamed.toResourceString

/**
 * 特卖馆顶部的活动公告：品牌、关注品牌、活动时间、服务标签、保障计划、运费、可领的优惠券
 *
 * @param followed 是否已关注品牌，null 为未知（不显示关注按钮）
 */
class BrandNoticeCell(
        activity: BrandCardVo,
        private val assurances: List<AssuranceEntity>?,
        private val serviceTags: List<ServiceTag>?,
        private val freight: BrandListData.Freight?,
        private val ui: BaseUi,
        private var followed: Boolean?,
        private val sourceCallback: (() -> String)?
) : BaseRecyclerCell<BrandCardVo, BaseRecyclerViewHolder>(activity) {

    /**
     * Empty until setCoupons is called. The coupon list stays hidden while it is empty.
     */
    private var coupons: List<CouponEntity> = listOf()

    override fun getType(): Int = BrandActiveListFragment.NOTICE_TYPE

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_brand_notice, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        viewHolder.getView<ImageView>(R.id.iv_brand_logo).loadUrlInCircle(data.brandLogoUrl)
        viewHolder.setText(R.id.tv_brand_name, data.brandName ?: "")
        // A missing start or end time is formatted from 0.
        viewHolder.setText(R.id.tv_activity_time, R.string.format_activity_time.toResourceString(
                (data.startTimeInMillisecond ?: 0).toFormatDate(TIME_FORMAT),
                (data.endTimeInMillisecond ?: 0).toFormatDate(TIME_FORMAT)))
        bindFollow(viewHolder.getView(R.id.v_follow_brand))

        val tags = viewHolder.getView<TextView>(R.id.tv_service_tags)
        // Hidden when there are no tags. Tags without a name are left out of the text.
        tags.visibility = if (serviceTags.isNullOrEmpty()) View.GONE else View.VISIBLE
        tags.text = serviceTags.orEmpty().mapNotNull { it.name }.joinToString(" · ")
        tags.setOnClickListener {
            // The dialog gets only the service tags; its assurance list is null.
            ServiceTagDialog(it.context, OrderAssuranceResp(null, serviceTags), source()).show()
        }

        val assurance = viewHolder.getView<TextView>(R.id.tv_assurance)
        assurance.visibility = if (assurances.isNullOrEmpty()) View.GONE else View.VISIBLE
        assurance.text = assurances.orEmpty().mapNotNull { it.assuranceTypeName }.joinToString(" · ")
        assurance.setOnClickListener {
            AssurancePlanDialog(it.context, OrderAssuranceResp(assurances, null), source()).show()
        }

        viewHolder.setVisibility(R.id.tv_freight, if (freight?.typeName.isNullOrBlank()) View.GONE else View.VISIBLE)
        viewHolder.setText(R.id.tv_freight, freight?.typeName ?: "")

        // Layout manager and adapter are rebuilt on every bind, so coupons from setCoupons show
        // after the next bind.
        val couponList = viewHolder.getView<RecyclerView>(R.id.rv_brand_coupons)
        couponList.visibility = if (coupons.isEmpty()) View.GONE else View.VISIBLE
        couponList.layoutManager = LinearLayoutManager(couponList.context, RecyclerView.HORIZONTAL, false)
        // Coupons are split by couponType: "PLATFORM" in the first list, all others in the second.
        couponList.adapter = BrandCouponAdapter(ui,
                coupons.filter { it.couponType == "PLATFORM" },
                coupons.filter { it.couponType != "PLATFORM" },
                null, null)
    }

    /**
     * The button stays hidden (keeping its space) while the follow status is unknown.
     */
    private fun bindFollow(followTv: TextView) {
        val isFollowed = followed
        if (isFollowed == null) {
            followTv.visibility = View.INVISIBLE
            return
        }
        followTv.visibility = View.VISIBLE
        followTv.isSelected = isFollowed
        followTv.text = (if (isFollowed) R.string.followed else R.string.follow).toResourceString()
        // The click acts on the state captured at this bind. A later setFollowed only counts from
        // the next bind.
        followTv.setOnClickListener {
            if (isFollowed) {
                FollowManager(ui).unFollowBrand(it.context, null, data.brandUuid)
            } else {
                FollowManager(ui).followBrand(data.brandUuid, data.brandName, data.brandLogoUrl)
            }
        }
    }

    /**
     * Falls back to the activity detail page name when no source is given.
     */
    private fun source(): String = sourceCallback?.invoke() ?: R.string.activity_detail_page.toResourceString()

    /**
     * Shown from the next bind on.
     */
    fun setCoupons(coupons: CouponListData<CouponEntity>) {
        this.coupons = coupons.list.orEmpty()
    }

    /**
     * Takes effect on the next bind.
     */
    fun setFollowed(followed: Boolean) {
        this.followed = followed
    }

    /**
     * Back to "unknown": from the next bind the button is hidden.
     */
    fun clearFollowed() {
        this.followed = null
    }

    companion object {
        const val TIME_FORMAT = "MM-dd HH:mm"
    }
}
