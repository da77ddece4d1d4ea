/*
 * Feeds a paged list of live cards for a coupon's activities. The list framework asks this adapter
 * for the response type, the POST body built from the coupon, campaign and ins ids, and the
 * endpoint. It then turns each page's items into LiveCardCell rows, in the same way for the first
 * page and for appended pages, with source passed on as the tab name.
 */
package com.dorravik.jyf.app.module.coupon

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.CouponActivityReq
import com.dorravik.jyf.app.entity.CouponActivityResp
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell
import java.lang.reflect.Type
import unnamed.toResourceString

class CouponActivityRequestAdapter(private val ui: BaseUi,
                                   private val couponUuid: String?,
                                   private val campaignId: String?,
                                   private val insId: String?,
                                   private val source: String?) : RequestAdapter<BrandCardVo>() {

  /**
   * The anonymous TypeToken subclass gives the reflected response type that the list framework
   * uses to parse each page.
   */
  override fun getType(): Type {
    return object : TypeToken<CouponActivityResp>() {

    }.type
  }


  override fun getParam(): BaseListRequest {
    // Null ids become empty strings, so the request always gets non-null values. For example,
    // couponUuid null, campaignId "7" and insId null give ("", "7", "").
    return CouponActivityReq(couponUuid ?: "", campaignId ?: "", insId ?: "")
  }

  override fun getUrl(): String {
    return "v2/activity/es/search-activity"
  }

  override fun usePostMethod(): Boolean {
    return true
  }

  /**
   * The first load and later pages build cells the same way. The framework decides whether rows
   * replace or extend the list.
   */
  override fun createCells(data: ListData<BrandCardVo>?): MutableList<BaseRecyclerCell<*, *>> {
    return createLiveCardCells(data)
  }

  override fun appendCells(data: ListData<BrandCardVo>?): MutableList<BaseRecyclerCell<*, *>> {
    return createLiveCardCells(data)
  }

  /**
   * A null page or a null list yields an empty list. Each item otherwise becomes one LiveCardCell
   * marked fromCouponActivity.
   */
  private fun createLiveCardCells(data: ListData<BrandCardVo>?): MutableList<BaseRecyclerCell<*, *>> {
    val cells = ArrayList<BaseRecyclerCell<*, *>>()
    data?.list?.forEach {
      cells.add(LiveCardCell(it, ui, tabName = source, fromCouponActivity = true))
    }
    return cells
  }
}
