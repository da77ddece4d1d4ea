/*
 * Shows a bottom-sheet dialog with two coupon pages, available and unavailable, built from
 * serialized lists in the arguments and handed to a CouponPagerAdapter on a ViewPager. The tab
 * labels and the pager keep each other in sync: tapping a tab moves the pager, and swiping
 * restyles the tabs. On confirm, the checked coupon from the first page is emitted through Apollo
 * and the dialog closes. Any other dismissal sets the available coupons' flags back to the coupon
 * that was checked at open, if one was.
 */
package com.dorravik.jyf.app.module.placeorder

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.dorravik.foundation.coreui.widget.dialog.BaseDialogFragment
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.utils.StatController
import com.lorsalix.apollo.core.Apollo
import unnamed.isNetTrueCompat
import unnamed.orEmpty
import unnamed.toColor

class SelectCouponDialogFragment : BaseDialogFragment() {

    init {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog)
    }

    /**
     * Kept so onDismiss can rewrite these coupons' checked flags.
     */
    private var mAvailableCoupons: List<CouponEntity>? = null

    /**
     * Index of the coupon checked at open, or -1 for none; confirm resets it to -1 so onDismiss
     * keeps the user's choice instead of restoring this one.
     */
    private var mDefaultSelection = -1

    override fun initPage() {
        layoutBottomWithHeight()

        val arguments = arguments

        mAvailableCoupons = arguments?.getSerializable("AVAILABLE_COUPONS") as? List<CouponEntity>
        // For flags [N, Y, Y] this gives 1; with no match it gives -1.
        val defaultSelection = mAvailableCoupons?.indexOfFirst {
            it.checkedFlag.isNetTrueCompat()
        }
        mDefaultSelection = defaultSelection.orEmpty(-1)
        val unAvailableCoupons = arguments?.getSerializable("UNAVAILABLE_COUPONS") as? List<CouponEntity>
        val couponType = arguments?.getString("COUPON_TYPE")

        addStatisticalClickEvents(couponType)

        setup(mAvailableCoupons ?: emptyList(), unAvailableCoupons ?: emptyList(), couponType)
    }

    /**
     * Selected tab is bold in tc1 and the other plain in gray_rxq; onUnAvailableSelect mirrors
     * this.
     */
    private fun onAvailableSelect() {
        requireView().findViewById<TextView>(R.id.tv_tab_available).apply {
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(R.color.tc1.toColor())
        }

        requireView().findViewById<TextView>(R.id.tv_tab_unavailable).apply {
            typeface = Typeface.DEFAULT
            setTextColor(R.color.gray_rxq.toColor())
        }
    }

    private fun onUnAvailableSelect() {
        requireView().findViewById<TextView>(R.id.tv_tab_unavailable).apply {
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(R.color.tc1.toColor())
        }

        requireView().findViewById<TextView>(R.id.tv_tab_available).apply {
            typeface = Typeface.DEFAULT
            setTextColor(R.color.gray_rxq.toColor())
        }
    }

    private fun addStatisticalClickEvents(couponType: String?) {
        // Any type other than STORE or PLATFORM, including null, logs nothing.
        when (couponType) {
            "STORE" -> {
                StatController.onEvent("order_store_offer_click")
            }
            "PLATFORM" -> {
                StatController.onEvent("order_platform_offers_click") // 平台
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.d_select_coupon

    /**
     * Page 0 is available and page 1 unavailable; both tab handlers and onPageSelected rely on
     * this order.
     */
    private fun setup(availableCoupons: List<CouponEntity>, unAvailableCoupons: List<CouponEntity>, couponType: String?) {
        val pagerAdapter = CouponPagerAdapter(childFragmentManager, availableCoupons, unAvailableCoupons, couponType)
        requireView().findViewById<ViewPager>(R.id.vp_select_coupon).apply {
            adapter = pagerAdapter
        }

        requireView().findViewById<TextView>(R.id.tv_tab_available).setOnClickListener {
            onAvailableSelect()
            requireView().findViewById<ViewPager>(R.id.vp_select_coupon).setCurrentItem(0, true)
        }

        requireView().findViewById<TextView>(R.id.tv_tab_unavailable).setOnClickListener {
            onUnAvailableSelect()
            requireView().findViewById<ViewPager>(R.id.vp_select_coupon).setCurrentItem(1, true)
        }

        requireView().findViewById<ViewPager>(R.id.vp_select_coupon).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes don't touch the tabs, so they are restyled here; every position except 0
            // counts as the unavailable page.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    onAvailableSelect()
                } else {
                    onUnAvailableSelect()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Only the first page is read, so nothing checked on the unavailable page is ever
            // emitted.
            val availableFragment = pagerAdapter.fragments[0] as SelectCouponFragment?
            var selectCouponEntity: CouponEntity? = null
            // findLast scans from the end and the predicate records the match, so with several
            // coupons flagged Y the last one in the list wins.
            availableFragment?.mCoupons?.findLast {
                if (it.checkedFlag == NetBoolean.Y.toString()) {
                    selectCouponEntity = it
                    true
                } else {
                    false
                }
            }
            // 如果没有勾选任何券后点确定也是有效操作
            if (availableFragment?.mCoupons?.isNotEmpty() == true) {
                // The pair is the first coupon's storeId (or an empty string) and the selection,
                // which may be null.
                Apollo.emit("SELECT_COUPON", (availableFragment?.mCoupons?.get(0)?.storeId
                        ?: "") to selectCouponEntity)
            }
            // Cleared before dismiss so the later onDismiss skips its restore.
            mDefaultSelection = -1
            dismiss()
        }
    }

    /**
     * 设置dialog高度，且显示在底部
     */
    private fun layoutBottomWithHeight(): Dialog? {
        // Every step uses safe calls, so nothing changes when the dialog or its window is absent.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = dialog?.window?.attributes

        lp?.width = WindowManager.LayoutParams.MATCH_PARENT

        dialog?.context?.let {
            // Integer math, multiplied before dividing: a 2000 px screen gives a 1600 px dialog.
            lp?.height = DisplayUtil.getScreenHeight(it) * 4 / 5
        }
        lp?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = lp
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // When confirm was not pressed and a coupon was checked at open, the coupon at that index
        // becomes Y again and every other one N.
        if (mDefaultSelection != -1) {
            mAvailableCoupons?.forEachIndexed { index, couponEntity ->
                if (index == mDefaultSelection) {
                    couponEntity.checkedFlag = NetBoolean.Y.toString()
                } else {
                    couponEntity.checkedFlag = NetBoolean.N.toString()
                }
            }
        }
    }
}
