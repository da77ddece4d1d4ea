package com.dorravik.jyf.app.module.shop.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.component.commonpager.CommonPagerManager
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.FollowCouponEntity
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.entity.ShopDetailData
import com.dorravik.jyf.app.entity.ShopResource
import com.dorravik.jyf.app.entity.listdata.ListDataWithoutPage
import com.dorravik.jyf.app.module.home.index.FollowManager
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_shop_index.*
import unnamed.toResourceString

/**
 * 小店首页：店铺信息、关注、优惠券，下方是直播中、预告的活动和发货视频三个页签。
 * 店铺信息与直播中的第一页一起加载，任一失败整页显示错误，重试时重新加载两个活动页签。
 */
class ShopIndexActivity : BaseAppActivity(), IShopIndex {

    var uuid: String? = null

    var source: String? = null

    var selectedIndex: Int = 0

    private val followManager by lazy { FollowManager(this) }

    private val presenter by lazy { ShopIndexPresenter(this, followManager) }

    private lateinit var pagerAdapter: IndexPagerAdapter

    private val couponAdapter = ItemAdapter<ShopCouponCell, BaseRecyclerViewHolder>()

    private val tabNames = arrayOf(R.string.in_live.toResourceString(), R.string.in_preview.toResourceString(),
            R.string.shipping_video.toResourceString())

    override fun getPageTitle(): String = R.string.shop_index_page.toResourceString()

    override fun getLayoutId(): Int = R.layout.a_shop_index

    override fun initPage(savedInstanceState: Bundle?) {
        // A null uuid is passed on as an empty string to search, detail and the activity tabs.
        val shopUuid = uuid ?: ""
        iv_back.setOnClickListener { onBackPressed() }
        iv_shop_search.setOnClickListener { Router.openSearch(this, storeId = shopUuid) }
        tv_shop_detail.setOnClickListener { Router.openShopDetail(this, shopUuid) }
        v_follow_shop.setOnClickListener { toggleFollow() }

        rv_shop_coupons.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_shop_coupons.adapter = couponAdapter

        // The retry lambda reads pagerAdapter only when retry is tapped, and by then it has been
        // set below. Retry reloads the activity tabs, and the live tab's reload brings the shop
        // data back with it.
        commonPager = CommonPagerManager.with(l_shop_content).retryListener { pagerAdapter.refresh() }.injectCommonView()

        pagerAdapter = IndexPagerAdapter(supportFragmentManager, shopUuid)
        vp_shop_activities.adapter = pagerAdapter
        // With three tabs, a limit of 2 keeps every page alive whichever tab is shown, so each can
        // keep updating its tab count.
        vp_shop_activities.offscreenPageLimit = 2
        st_shop_tabs.setViewPager(vp_shop_activities, tabNames)
        // Clamped to a real tab: 5 selects tab 2 and -1 selects tab 0.
        st_shop_tabs.setCurrentTab(selectedIndex.coerceIn(0, tabNames.size - 1))

        // Each load of the live page carries the shop's detail, banner and coupons with it.
        (pagerAdapter.getItem(0) as ShopActivityFragment).setFlowableCreatedListener {
            presenter.refreshShop(shopUuid, it)
        }
    }

    private fun toggleFollow() {
        val name = presenter.shopData?.name
        if (presenter.hasFollowed()) {
            followManager.unFollowShop(uuid, name)
        } else {
            followManager.followShop(uuid, name, null)
        }
    }

    private fun renderFollow() {
        v_follow_shop.isSelected = presenter.followed
        v_follow_shop.text = (if (presenter.followed) R.string.followed else R.string.follow_shop).toResourceString()
    }

    override fun renderShopDetail(shop: ShopDetailData?) {
        tv_shop_name.text = shop?.name
        // Province and city are joined with no separator, and a missing one is skipped.
        tv_shop_region.text = listOfNotNull(shop?.provinceName, shop?.cityName).joinToString("")
        // A blank description shows the placeholder, but the dialog still gets the description as
        // it is.
        tv_shop_ann.text = if (shop?.description.isNullOrBlank()) R.string.shop_description_empty.toResourceString() else shop?.description
        tv_shop_ann.setOnClickListener {
            AnnouncementDialog(this, R.string.shop_announcement.toResourceString(), shop?.description, true).show()
        }
        renderFollow()
    }

    override fun renderBanner(banner: ListDataWithoutPage<ShopResource>?) {
        // The first resource with a non-blank image URL; null when there is none.
        val imgUrl = banner?.list?.firstOrNull { !it.imgUrl.isNullOrBlank() }?.imgUrl
        iv_shop_banner.loadUrl(imgUrl)
    }

    override fun renderCoupons(coupons: List<CouponEntity>?) {
        // Null and empty both hide the row, and the adapter is still emptied below.
        rv_shop_coupons.visibility = if (coupons.isNullOrEmpty()) View.GONE else View.VISIBLE
        couponAdapter.items = coupons.orEmpty().map { coupon ->
            ShopCouponCell(coupon) { presenter.acquireCoupon(it) }
        }
        couponAdapter.notifyDataSetChanged()
    }

    override fun renderFollowCoupon(followCoupon: FollowCouponEntity?) {
        val coupon = followCoupon?.coupon
        if (coupon == null) {
            tv_follow_coupon.visibility = View.GONE
            return
        }
        tv_follow_coupon.visibility = View.VISIBLE
        tv_follow_coupon.text = R.string.format_follow_coupon.toResourceString(coupon.value ?: "")
        // Only the first time this coupon of this shop is seen, and once the shop is followed.
        if (followCoupon.needShow && presenter.followed) {
            ToastHelper.showToast(R.string.follow_coupon_got)
        }
    }

    override fun renderCouponAcquired(coupon: CouponEntity) {
        notifyCoupon(coupon)
        ToastHelper.showToast(R.string.get_success)
    }

    override fun renderCouponAcquireError(coupon: CouponEntity) {
        notifyCoupon(coupon)
    }

    private fun notifyCoupon(coupon: CouponEntity) {
        // Matched by identity, so only the same object handed to acquireCoupon is found. If the
        // coupons were reloaded meanwhile, nothing is refreshed.
        val index = couponAdapter.items.indexOfFirst { it.data === coupon }
        if (index >= 0) {
            couponAdapter.notifyItemChanged(index)
        }
    }

    /**
     * 关注状态变化（本页或其它页面操作）
     */
    fun onFollowChange(result: FollowResult) {
        // Follow events from other pages arrive here too, and those for other shops are ignored.
        if (result.bizId != uuid) return
        presenter.followed = result.followed
        renderFollow()
        if (result.followed) {
            // The follow coupon is checked only on a follow, not on an unfollow.
            followManager.checkFollowCouponsShow(uuid) { renderFollowCoupon(it) }
        }
    }

    /**
     * 直播中的活动总数
     */
    fun updateCount(count: Int) {
        // The live tab's title shows its count, formatted with the tab name.
        st_shop_tabs.getTitleView(0).text = R.string.format_tab_count.toResourceString(tabNames[0], count)
    }

    /**
     * 预告的活动总数
     */
    fun updateTotal(count: Int) {
        st_shop_tabs.getTitleView(1).text = R.string.format_tab_count.toResourceString(tabNames[1], count)
    }
}
