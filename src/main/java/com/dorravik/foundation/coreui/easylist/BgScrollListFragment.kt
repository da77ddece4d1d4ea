package com.dorravik.foundation.coreui.easylist

import com.dorravik.foundation.recycler.base.RecyclerListFragment

/**
 * Base of the list pages that scroll over a background (the cart, the easy lists): the list page
 * with pull to refresh and the go-top button.
 */
abstract class BgScrollListFragment : RecyclerListFragment()
