package com.dorravik.jyf.app.module.onekeyforward

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity

/**
 * 一键转发: hosts OnekeyForwardFragment for the activity uuid
 */
class OnekeyForwardActivity : BaseAppActivity() {

    var uuid: String? = null
    var name: String? = null
    var source: String? = null
    var categoryName: String? = null

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.onekey_forward)

    override fun getLayoutId(): Int = R.layout.a_forward_fragment

    override fun initPage(savedInstanceState: Bundle?) {
        // A fragment already in the container is reused instead of adding a second one on top.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_fragment) as? OnekeyForwardFragment
            ?: OnekeyForwardFragment().also {
                supportFragmentManager.beginTransaction().add(R.id.fl_fragment, it).commit()
            }
        // These fields are set on every initPage, on a reused fragment as well as a new one.
        fragment.activityId = uuid
        fragment.brandName = name
        fragment.source = source
        fragment.categoryName = categoryName
    }
}
