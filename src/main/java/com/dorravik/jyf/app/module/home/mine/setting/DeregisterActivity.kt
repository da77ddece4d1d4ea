/*
 * Shows a page that renders an HTML string resource into tv_desc and, when iv_customer_service is
 * tapped, opens customer service with this page's title.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import android.os.Build
import android.os.Bundle
import android.text.Html

import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController
import kotlinx.android.synthetic.main.act_deregister.*

open class DeregisterActivity: BaseActivity() {

    override fun getLayoutId(): Int = R.layout.act_deregister

    override fun getPageTitle(): String = getString(R.string.user_deregister)

    override fun initPage(savedInstanceState: Bundle?) {
        // The fromHtml overload that takes a flags argument exists only from API 24 (N), so older
        // devices fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_desc.text = Html.fromHtml(getString(R.string.user_deregister_desc),Html.FROM_HTML_MODE_LEGACY)
        } else {
            tv_desc.text = Html.fromHtml(getString(R.string.user_deregister_desc))
        }
        iv_customer_service.setOnClickListener{
            // The title comes from getPageTitle, so it follows that string resource.
            CustomerServiceController.openCustomerService(this, null, getPageTitle())
        }
    }
}
