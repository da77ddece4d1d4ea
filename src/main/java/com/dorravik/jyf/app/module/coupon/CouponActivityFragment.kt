/*
 * Shows the list of activities a full-reduction coupon can be used in, as a paged list of brand
 * cards with a coloured discount banner above it. The page reports a show event once it is set up,
 * and the four public id fields feed the lazily built request adapter that loads the data. When a
 * response arrives, the banner is either filled with a spannable threshold/discount tip or blanked
 * with a white drawable. External follow changes are pushed in through onShopFollowChange, which
 * patches matching cards in place.
 */
package com.dorravik.jyf.app.module.coupon

import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.recycler.SpacingItemDecoration
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.CouponActivityResp
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.module.home.index.live.LiveCardCell
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.toNetBoolean
import unnamed.dpToOriginalPx
import unnamed.toColor
import unnamed.toResourceString

/**
 * 满减-可用活动列表
 */
class CouponActivityFragment : EasyerListFragment<BrandCardVo>() {
    /**
     * Built on first access with the id fields as they are at that moment, so mCouponUuid,
     * mCampaignId, mCouponCode and mSource must be set before the list first asks for its request
     * adapter; NONE mode means no locking, so access must stay on one thread.
     */
    private val mRequestAdapter: CouponActivityRequestAdapter
            by lazy(mode = LazyThreadSafetyMode.NONE) {
                CouponActivityRequestAdapter(this, mCouponUuid, mCampaignId, mCouponCode, mSource)
            }

    override fun getRequestAdapter(): CouponActivityRequestAdapter {
        return mRequestAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.f_coupon_activity
    }

    var mCampaignId: String? = null
    var mCouponUuid: String? = null
    var mCouponCode: String? = null
    var mSource: String? = null

    override fun initPage() {
        super.initPage()
        initToolbar()
        // A null or blank source is reported as the localized "other" string, so the event always
        // carries a source value.
        val source = if (mSource.isNullOrBlank()) {
            R.string.other.toResourceString()
        } else {
            mSource
        }
        StatController.onEventWithParams(
                "coupon_available_activity_list_show",
                mapOf("source" to source)
        )
    }

    private fun initToolbar() {
        val tvTitle = requireView().findViewById<TextView>(R.id.toolbar_title)
        tvTitle.text = R.string.available_activity_list.toResourceString()
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            ActivityUtils.finishFragment(this)
        }
    }

    override fun setItemDecoration(lmAdapter: LmAdapter) {
        lmAdapter.setDividerDecoration(SpacingItemDecoration().apply {
            this.setSpacing(DIVIDE_HEIGHT)
        })
    }

    override fun handleResponseBeforeBindCell(
            response: ListData<*>?,
            listRequest: BaseListRequest?
    ): Boolean {
        // The tip appears only when the response carries a coupon and at least one activity; an
        // empty list or a missing coupon leaves a plain white background instead.
        if (response is CouponActivityResp &&
                response.coupon != null &&
                response.list.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_shadow).setImageResource(R.drawable.bg_coupon_activity_discount_tips)
            // Null threshold or value fall back to empty strings before formatting.
            requireView().findViewById<TextView>(R.id.tv_coupon_discount_tips).text = getSpannableTips(response.coupon.threshold ?: "",
                    response.coupon.value ?: "")
        } else {
            requireView().findViewById<ImageView>(R.id.iv_shadow).setImageDrawable(ColorDrawable(R.color.white.toColor()))
        }
        // Returns false in every case; this hook only decorates the header.
        return false
    }

    private fun getSpannableTips(threshold: String, value: String): SpannableString {
        val tips = R.string.coupon_activity_up_to_available_minus_value.toResourceString(threshold, value)
        val string = SpannableString(tips)
        // Red starts one character before the first occurrence of threshold and ends after the
        // last occurrence of value. For example, threshold "100" found at index 5 and value "20"
        // last found at index 12 give a span from 4 to 14; coerceAtLeast keeps the start at 0 when
        // threshold opens the text.
        val firstIndex = (tips.indexOf(threshold) - 1).coerceAtLeast(0)
        val lastIndex = tips.lastIndexOf(value) + value.length
        string.setSpan(ForegroundColorSpan(R.color.red.toColor()),
                firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The first and the last character are each given a grey span.
        string.setSpan(ForegroundColorSpan(R.color.gray_rxq.toColor()),
                0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        string.setSpan(ForegroundColorSpan(R.color.gray_rxq.toColor()),
                string.length - 1, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return string
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onShopFollowChange(result: FollowResult) {
        // Every matching card is updated, not just the first. Passing a payload to
        // notifyItemChanged lets the adapter do a partial rebind of that row.
        mAdapter?.items?.let {
            for ((i, t) in it.withIndex()) {
                if (t is LiveCardCell) {
                    // Cells of this type are assumed to hold a BrandCardVo.
                    val test: BrandCardVo = t.data as BrandCardVo
                    if (test.storeId == result.bizId) {
                        test.storeFollowed = result.followed.toNetBoolean()
                        mAdapter?.notifyItemChanged(i, 0)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 8 dp converted to pixels and truncated to an Int, used as the gap between list cards.
         */
        private val DIVIDE_HEIGHT = 8f.dpToOriginalPx().toInt()
    }
}
