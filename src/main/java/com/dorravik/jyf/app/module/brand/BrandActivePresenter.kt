/*
 * Loads a brand activity page and its follow states for the view. refreshBrandActive pairs a
 * caller-supplied goods stream with the activity's coupon request, moves the requested item to the
 * top of the first page, and passes both to the view. Errors on that path are only logged. The two
 * follow-status methods query the follow API for a single brand or store id and report either a
 * boolean or a failure to the view. Every subscription is handed to addDisposable.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IBrandApi
import com.dorravik.jyf.app.api.IFollowApi
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.GetFollowStatusReq
import com.dorravik.jyf.app.entity.request.ActivityDetailCouponReq
import com.dorravik.jyf.app.entity.request.CouponListData
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import unnamed.isNetTrueCompat
import unnamed.orEmpty

class BrandActivePresenter(private val brandActiveView: IBrandActiveView) : BasePresenter<IBrandActiveView>(brandActiveView) {

    private val brandApi = RetrofitServiceManager.create(IBrandApi::class.java)
    private val followApi = RetrofitServiceManager.create(IFollowApi::class.java)

    fun refreshBrandActive(activityUuid: String?, itemId: String?, brandFlowable: Flowable<Optional<BrandListData<BrandGoodsVo>>>) {
        // With a null uuid nothing is subscribed, including brandFlowable, so the view receives no
        // callback.
        if (activityUuid == null) return
        // A failed coupon call becomes CouponListData(null), so zip still emits and the goods
        // still reach the view instead of the whole pair failing.
        val couponListFlow = brandApi.getActivityDetailCoupon(ActivityDetailCouponReq(activityUuid)).onErrorReturn {
            CouponListData(null)
        }
        // zip pairs the goods and coupon emissions one to one, so the view gets both in a single
        // call.
        val brandActiveFlowable = Flowable.zip<Optional<BrandListData<BrandGoodsVo>>, CouponListData<CouponEntity>, Pair<Optional<BrandListData<BrandGoodsVo>>, CouponListData<CouponEntity>>>(
                brandFlowable,
                couponListFlow,
                BiFunction { t1, t2 ->
                    t1 to t2
                })
                .map {
                    var goods = it.first.value?.list
                    if (goods != null) {
                        // The list is copied to a mutable list so the item can be moved, and the
                        // copy is written back at the end of this block.
                        goods = goods.toMutableList()
                        val pagination = it.first.value?.pagination
                        // On the first page, move the requested item to the top
                        if (pagination?.current.orEmpty() == 1) {
                            if (goods.isNotEmpty()) {
                                if (!itemId.isNullOrBlank()) {
                                    val index = goods.indexOfFirst { bg -> bg.id == itemId }
                                    if (index >= 0) {
                                        // With ids [a, b, c] and itemId c, the index is 2 and the
                                        // result is [c, a, b]; when no id matches, the order stays
                                        // unchanged.
                                        goods.add(0, goods.removeAt(index))
                                    }
                                }
                            }

                        }
                        // The reordered list replaces the original inside the BrandListData that
                        // is later given to the view.
                        it.first.value?.list = goods
                    }
                    it
                }
        addDisposable(brandActiveFlowable.async().subscribe2({
            brandActiveView.onCouponReturn(it.second, it.first.value)
        }, {
            // The error is only logged, so the view is not told that the load failed.
            L.i(it.toString())
        }))
    }

    fun getBrandFollowStatus(brandId: String?) {
        if (brandId == null) return
        addDisposable(followApi.getFollowStatusListByType(
                "brand", GetFollowStatusReq("brand", mutableListOf(brandId))
        ).async().netSubscribe({
            // Only the first entry's followed flag counts, and a null or empty list reads as not
            // followed.
            brandActiveView.onBrandFollowStatusReturn(if (!it.list.isNullOrEmpty()) it.list[0].followed.isNetTrueCompat() else false)
        }, {
            brandActiveView.onBrandFollowStatusFailed()
        }))
    }

    fun getStoreFollowStatus(storeId: String?) {
        if (storeId == null) return
        addDisposable(followApi.getFollowStatusListByType(
                "store", GetFollowStatusReq("store", mutableListOf(storeId))
        ).async().netSubscribe({
            // Same rule as for brands: the first entry decides, and no entries means not followed.
            brandActiveView.onStoreFollowStatusReturn(if (!it.list.isNullOrEmpty()) it.list[0].followed.isNetTrueCompat() else false)
        }, {
            brandActiveView.onStoreFollowStatusFailed()
        }))
    }
}
