package com.dorravik.jyf.app.module.home.mine.coupon

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.MineCouponReq
import com.dorravik.jyf.app.entity.MineCouponResp
import java.lang.reflect.Type

/**
 * 我的优惠券的分页请求，index 选券的状态
 */
class MineCouponAdapter(private val index: Int) : RequestAdapter<CouponEntity>() {

    override fun createCells(listData: ListData<CouponEntity>): MutableList<BaseRecyclerCell<*, *>> = createCouponCells(listData)

    override fun appendCells(data: ListData<CouponEntity>): MutableList<BaseRecyclerCell<*, *>> = createCouponCells(data)

    /**
     * index picks the coupon status through MineCouponReq.getRequestParam, so it follows the tab
     * order of MineCouponPagerAdapter.
     */
    override fun getParam(): BaseListRequest = MineCouponReq(MineCouponReq.getRequestParam(index))

    /**
     * The TypeToken keeps the generic argument, so the reply parses as MineCouponResp, whose
     * couponNotUsedNum MineCouponFragment reads.
     */
    override fun getType(): Type = object : TypeToken<MineCouponResp<CouponEntity>>() {}.type

    override fun getUrl(): String = "v2/ecommerce/campaign/coupon/mine"

    override fun usePostMethod(): Boolean = true

    /**
     * A null list gives no cells instead of failing. First and later pages build cells the same
     * way.
     */
    private fun createCouponCells(data: ListData<CouponEntity>): MutableList<BaseRecyclerCell<*, *>> =
            data.list.orEmpty().map { MineCouponCell(it) }.toMutableList()
}
