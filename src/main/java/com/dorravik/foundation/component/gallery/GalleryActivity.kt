/*
 * Screen that shows the a_gallery layout with a white, light-mode status bar and passes the extras
 * of its launching intent on to the fragment declared in that layout.
 */
package com.dorravik.foundation.component.gallery

import android.os.Bundle
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper

class GalleryActivity : BaseActivity() {
    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.image_choose_page)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_gallery
    }

    override fun initPage(savedInstanceState: Bundle?) {
        SystemUiHelper.setStatusBarColor(this, R.color.white)
        SystemUiHelper.setStatusBarLightMode(this, true)
        // If no fragment has this id, nothing happens; otherwise the intent extras, which may be
        // null, become its arguments.
        supportFragmentManager.findFragmentById(R.id.fragment)?.arguments = intent.extras
    }


}
