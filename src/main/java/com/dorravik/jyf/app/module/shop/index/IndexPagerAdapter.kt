/*
 * Supplies the three shop pages for a pager: live at position 0, preview at position 1 and
 * shipping video otherwise. Each page is built lazily once, reusing an instance of that type
 * already held by the FragmentManager. getItem rewrites that page's arguments on every call, and
 * refresh and scrollToTop act on the same cached instances.
 */
package com.dorravik.jyf.app.module.shop.index

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.jyf.app.module.group.ShippingVideoFragment

class IndexPagerAdapter(val fm: FragmentManager,private val shopUuid:String) : FragmentPagerAdapter(fm) {

    /**
     * Takes the first attached fragment of this type, so a restored pager gets back its existing
     * page instead of a second copy.
     */
    private fun findLiveFragment():LiveShopActivityFragment?{
        return fm.fragments?.firstOrNull { it is LiveShopActivityFragment }
                as? LiveShopActivityFragment
    }
    private fun findPreviewFragment():PreviewShopActivityFragment?{
        return fm.fragments?.firstOrNull { it is PreviewShopActivityFragment }
                as? PreviewShopActivityFragment
    }

    private fun findShippingVideoFragment():ShippingVideoFragment?{
        return fm.fragments?.firstOrNull { it is ShippingVideoFragment }
                as? ShippingVideoFragment
    }


    // Reuse fragments the FragmentManager already restored before creating new ones
    private val liveFragment by lazy { (findLiveFragment() ?: LiveShopActivityFragment()).also { L.d("new live fragment:$it") } }
    private val previewFragment by lazy { (findPreviewFragment() ?: PreviewShopActivityFragment()).also { L.d("new preview fragment:$it") } }
    private val shippingDeliveryFragment by lazy { (findShippingVideoFragment() ?: ShippingVideoFragment()).also { L.d("new shipping fragment:$it") } }

	/**
	 * Positions 0 and 1 map to live and preview; any other value, including out-of-range ones,
	 * yields the shipping page.
	 */
	override fun getItem(position: Int): Fragment {
	    L.d("livefragment:$liveFragment,previewfragment:$previewFragment")
		return when (position) {
			0 -> liveFragment
			1 -> previewFragment
			else -> shippingDeliveryFragment
		}.also { fragment ->

				fragment.arguments = Bundle().also {
					it.putString("uuid", shopUuid)
					// Only the shipping page gets valid_days; position 2 yields uuid plus
					// valid_days=90.
					if(position != 0 && position != 1){
                        it.putInt("valid_days",90)
                    }
				}

		}
	}

	/**
	 * The shipping page is not refreshed here.
	 */
	fun refresh(){
		liveFragment.triggerRefresh()
		previewFragment.triggerRefresh()
	}
	 override fun getCount() = 3

    /**
     * Goes through getItem, so the page's arguments are reset before scrolling.
     */
    fun scrollToTop(pos:Int) = (getItem(pos)  as? ShopActivityFragment)?.scrollToTop()

}
