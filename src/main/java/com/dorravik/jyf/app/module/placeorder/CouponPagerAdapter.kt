package com.dorravik.jyf.app.module.placeorder

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.jyf.app.entity.CouponEntity
import java.io.Serializable

/**
 * The two pages of the coupon choice: the coupons that can be used, then those that can't.
 */
class CouponPagerAdapter(fm: FragmentManager,
                         availableCoupons: List<CouponEntity>,
                         unAvailableCoupons: List<CouponEntity>,
                         couponType: String?) : FragmentPagerAdapter(fm) {

    /**
     * The pages as attached, available first.
     */
    val fragments: MutableList<Fragment> = mutableListOf(
            couponPage(availableCoupons, true, couponType),
            couponPage(unAvailableCoupons, false, couponType))

    /**
     * couponType is set on the fragment, not put in its arguments.
     */
    private fun couponPage(coupons: List<CouponEntity>, isAvailable: Boolean, couponType: String?) =
            SelectCouponFragment().apply {
                this.couponType = couponType
                arguments = Bundle().apply {
                    putSerializable("select_coupons", ArrayList(coupons) as Serializable)
                    putBoolean("is_available", isAvailable)
                }
            }

    /**
     * Asked only for pages the fragment manager does not hold already.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A page restored by the fragment manager takes the place of the one built here.
        val fragment = super.instantiateItem(container, position)
        if (fragment is Fragment) {
            // Keeps fragments pointing at the pages on screen, including those the system
            // restored.
            fragments[position] = fragment
        }
        return fragment
    }
}
