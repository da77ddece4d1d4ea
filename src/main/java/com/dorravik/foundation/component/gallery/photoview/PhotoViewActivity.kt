/*
 * Hosts the PhotoViewFragment declared in its layout. On setup it gives that fragment the
 * launching intent's extras as its arguments, then makes the status bar white with light-mode
 * icons.
 */
package com.dorravik.foundation.component.gallery.photoview

import android.os.Bundle
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper

class PhotoViewActivity: BaseActivity() {

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.photo_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_photoview
    }

    override fun initPage(bundle: Bundle?) {
        // The cast throws if the layout has no PhotoViewFragment under this id.
        val fragment  = supportFragmentManager.findFragmentById(R.id.photoview_fragment) as PhotoViewFragment
        fragment.arguments = intent.extras
        SystemUiHelper.setStatusBarColor(this, R.color.white)
        SystemUiHelper.setStatusBarLightMode(this, true)
    }
}
