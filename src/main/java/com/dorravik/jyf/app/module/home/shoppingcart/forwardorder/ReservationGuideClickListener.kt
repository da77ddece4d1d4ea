/*
 * Click handler that opens the PICK_ORDER_TIPS page through Router.openWeb. It then logs a
 * reservation_guide_show event with the cart default page string as its source.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.view.View
import com.dorravik.jyf.R
import com.dorravik.jyf.app.constant.CommonConstant
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toResourceString

//预约取货指南
object ReservationGuideClickListener: View.OnClickListener {
    override fun onClick(v: View) {
        Router.openWeb(v.context, CommonConstant.PICK_ORDER_TIPS, null, true)
        StatController.onEventWithKeyValue("reservation_guide_show", "source", R.string.cart_default_page.toResourceString())
    }
}
