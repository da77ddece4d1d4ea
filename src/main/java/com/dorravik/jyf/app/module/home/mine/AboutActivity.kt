package com.dorravik.jyf.app.module.home.mine

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_about.*

/**
 * 关于我们：应用名称和版本
 */
class AboutActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_about

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.about_us)

    override fun initPage(savedInstanceState: Bundle?) {
        tv_app_name.setText(R.string.app_name)
        // If there is no package info or version name, the version is formatted with an empty
        // string.
        tv_version.text = ResourceUtil.getString(R.string.version_with_name, ActivityUtils.getPackageInfo()?.versionName ?: "")
    }
}
