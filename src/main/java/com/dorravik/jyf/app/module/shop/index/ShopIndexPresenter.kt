/*
 * Loads a shop's index page by zipping five reactive sources into one result and handing each part
 * to the IShopIndex view. The sources are a caller-supplied page of brand cards, the shop detail,
 * the banner resources, the store coupon list and the follow-coupon info. Subscribing shows the
 * pager's loading layout, success switches to the data layout, and any failure goes to a
 * PagerErrorHandler. shopData and followed are filled only by a successful refreshShop, which
 * acquireCoupon later reads for its stat event.
 */
package com.dorravik.jyf.app.module.shop.index

import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.PageData
import com.dorravik.foundation.coreutil.rx.PagerErrorHandler
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.ICouponApi
import com.dorravik.jyf.app.api.IShopApi
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.FollowCouponEntity
import com.dorravik.jyf.app.entity.GetCouponReq
import com.dorravik.jyf.app.entity.ShopCouponRequest
import com.dorravik.jyf.app.entity.ShopDetailData
import com.dorravik.jyf.app.entity.ShopDetailRequest
import com.dorravik.jyf.app.entity.ShopDetailRes
import com.dorravik.jyf.app.entity.ShopResource
import com.dorravik.jyf.app.entity.ShopResourceRequest
import com.dorravik.jyf.app.entity.listdata.ListDataWithoutPage
import com.dorravik.jyf.app.module.home.index.FollowManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.toRealBoolean
import io.reactivex.Flowable
import io.reactivex.functions.Function5
import unnamed.orEmpty

class ShopIndexPresenter(ui: IShopIndex, private val followManager: FollowManager) : BasePresenter<IShopIndex>(ui) {

    private val shopApi = RetrofitServiceManager.create(IShopApi::class.java)
    private val couponApi = RetrofitServiceManager.create(ICouponApi::class.java)

    /**
     * Stays null until refreshShop succeeds; until then acquireCoupon reports an empty shop name.
     */
    var shopData: ShopDetailData? = null
        private set

    /**
     * 店铺BANNER
     */
    var bannerData: ListDataWithoutPage<ShopResource>? = null
        private set

    /**
     * 是否已关注店铺
     */
    var followed = false

    /**
     * Returns the public followed flag, which each successful refreshShop overwrites from the shop
     * detail.
     */
    fun hasFollowed(): Boolean {
        return followed
    }

    /**
     * 初始化页面，可能是第一次加载或者重新加载
     */
    fun refreshShop(shopUuid: String, page: Flowable<PageData<BrandCardVo>>) {
        // Requests only the banner-ad resource type for this shop.
        val shopResourceRequest = ShopResourceRequest(shopUuid, listOf("BANNER_AD"))

        // zip pairs emissions by position, so the combined result emits once every source has
        // emitted, and no more often than its shortest source.
        val pageSource = page.map { Optional(it.listData) }

        // This source has no fallback, so a shop-detail failure fails the whole zip and reaches
        // the PagerErrorHandler.
        val shopDetailSource = shopApi.shopDetail(ShopDetailRequest(shopUuid)).checkException()

        // A banner failure becomes an empty wrapper, so the page still renders without banners;
        // the coupon list below does the same.
        val shopResourceSource = shopApi.shopResource(shopResourceRequest).checkException().onErrorReturn { ListDataWithoutPage(null) }

        val couponListSource = couponApi.storeCouponList(ShopCouponRequest(shopUuid)).checkException().onErrorReturn { ListDataWithoutPage(null) }

        val followCouponSource = followManager.queryFollowCoupon(shopUuid)

        val zipped = Flowable.zip<Optional<ListData<BrandCardVo>>, ShopDetailRes, ListDataWithoutPage<ShopResource>, ListDataWithoutPage<CouponEntity>, FollowCouponEntity, ResDataWrapper>(
                pageSource, shopDetailSource, shopResourceSource, couponListSource, followCouponSource,
                Function5 { pageRes, shopRes, shopResource, couponList, followCoupon ->
                    ResDataWrapper(pageRes, shopRes, shopResource, couponList, followCoupon)
                })
                .async().doOnSubscribe {
                    // Runs on each subscription, including reloads, so the loading layout
                    // reappears every time the page is refreshed.
                    ui.commonPager?.showLoadingLayout()
                }

        // commonPager is forced non-null for the error handler, so the view must provide a pager
        // here even though the calls that show the layouts tolerate null.
        addDisposable(zipped.subscribe2({ data: ResDataWrapper ->
            ui.commonPager?.showDataLayout()

            shopData = data.shopDetail?.data
            bannerData = data.shopResource

            // Refreshed on every successful load, so the flag follows the server rather than any
            // earlier local value.
            followed = shopData?.followed.toRealBoolean()

            ui.renderShopDetail(shopData)
            ui.renderBanner(data.shopResource)
            ui.renderCoupons(data.couponList?.list)
            ui.renderFollowCoupon(data.followCoupon)
        }, PagerErrorHandler(ui.commonPager!!)))
    }

    /**
     * 领取优惠券
     */
    fun acquireCoupon(coupon: CouponEntity) {
        StatController.onEventWithParams("shop_index_get_coupon", mapOf("shop_name" to (shopData?.name.orEmpty())))

        val req = GetCouponReq(coupon.campaignId, coupon.couponId, GetCouponReq.STORE_ENTRY)

        val couponObs = couponApi.receiveCoupon(req)
                .async()
                .autoLoading(ui.viewDisplay)

        addDisposable(couponObs.netSubscribe({ res ->
            coupon.couponStatus = "OWNED"
            ui.renderCouponAcquired(coupon)
        }, { e ->
            ToastHelper.showToast(e.throwableToString())
            // The toast always shows; the coupon-specific error view appears only for business
            // failures whose code onAcquireError accepts.
            if (e is BizFailedException && coupon.onAcquireError(e.code)) {
                ui.renderCouponAcquireError(coupon)
            }
        }))
    }

    /**
     * Holds one combined emission from the five zipped sources, in the same order as the zip
     * arguments.
     */
    private data class ResDataWrapper(
            val pageData: Optional<ListData<BrandCardVo>>?,
            val shopDetail: ShopDetailRes?,
            val shopResource: ListDataWithoutPage<ShopResource>?,
            val couponList: ListDataWithoutPage<CouponEntity>?,
            val followCoupon: FollowCouponEntity?
    )
}
