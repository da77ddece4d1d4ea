package com.dorravik.jyf.app.module.home.mine.order.aftersales

import android.os.Bundle
import com.dorravik.foundation.component.gallery.GalleryFragment
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity

/**
 * Picks up to maxNum pictures of the device for an after-sales request. The gallery returns the
 * picked pictures' file paths as this page's result, under GalleryFragment.chooseImageListKey.
 */
class UploadImageGalleryActivity : BaseAppActivity() {

    /**
     * initPage reads this value, so it must be set before then. Later changes do not reach the
     * gallery.
     */
    var maxNum: Int = DEFAULT_MAX_NUM

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.choose_upload_image)

    override fun getLayoutId(): Int = R.layout.a_upload_image_gallery

    override fun initPage(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the gallery. Adding it again would stack a
        // second one.
        if (savedInstanceState != null) return
        val fragment = GalleryFragment().apply {
            // maxNum becomes the gallery's pick limit.
            arguments = Bundle().apply { putInt(GalleryFragment.picImageMaxNumKey, maxNum) }
        }
        supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commit()
    }

    companion object {
        const val DEFAULT_MAX_NUM = 3
    }
}
