package com.dorravik.jyf.app.module.photoview

import android.os.Bundle
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity

/**
 * 查看图片：urls 里的图片一页一张，从第 index 张开始；allowSave 时可以保存到相册
 */
class AppPhotoViewActivity : BaseAppActivity() {

    /**
     * Null opens an empty viewer. Each image is numbered by its position in this list.
     */
    var urls: List<String>? = null
    var index: Int = 0
    var allowSave: Boolean = false

    override fun getLayoutId(): Int = R.layout.a_app_photo_view

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.photo_view)

    override fun initPage(savedInstanceState: Bundle?) {
        // 页面重建时图片页由 FragmentManager 恢复
        if (savedInstanceState != null) {
            return
        }
        // The ArrayList lets the list go into the Bundle as a Serializable.
        val images = ArrayList(urls.orEmpty().mapIndexed { order, url -> ImageInfoEntity(order, url) })
        val fragment = AppPhotoViewFragment()
        fragment.arguments = Bundle().apply {
            putSerializable(AppPhotoViewFragment.PARAM_IMAGES, images)
            // index is passed on unchecked; it should lie within urls.
            putInt(AppPhotoViewFragment.PARAM_IMAGES_CURRENT_INDEX, index)
            putBoolean(AppPhotoViewFragment.PARAM_IMAGE_CAN_SAVE, allowSave)
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_photo_view, fragment)
                .commit()
    }
}
