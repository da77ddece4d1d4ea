/*
 * Hosts one gallery fragment inside a screen whose content is laid out behind the system bars. The
 * fragment is built from the launch intent's extras and added under the tag "media_fragment" only
 * when the fragment manager does not already hold one. The four nullable fields for gallery
 * groups, controller, share handler and video listener are never assigned here. After recreation,
 * a landscape orientation request is switched back to portrait.
 */
package com.dorravik.jyf.app.module.photoview.video

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import unnamed.toResourceString

class MediaGalleryActivity : BaseAppActivity() {

    companion object {

    }

    var galleryGroups: List<GalleryGroupEntity>? = null
    var controller: IGalleryController? = null
    var shareHandler: IShareHandler? = null
    var videoListener: IVideoListener? = null

    override fun getLayoutId(): Int = R.layout.a_media_gallery

    override fun initPage(savedInstanceState: Bundle?) {

        setImmersive()

        // After recreation the fragment manager restores the earlier fragment itself, so this tag
        // check keeps a second copy from being stacked on top.
        if(supportFragmentManager.findFragmentByTag("media_fragment") == null){
            val fragment = GalleryFragmentActivity()

            val intent = intent
            // The fragment takes the activity's launch extras as its arguments.
            fragment.arguments = intent.extras

            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment,fragment,"media_fragment")
                    .commit()
        }

        // savedInstanceState is non-null only when the page is rebuilt, so a first launch keeps
        // whatever orientation was requested.
        savedInstanceState?.let {
            // 页面重建时如果是横屏，切回竖屏
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    override fun getPageTitle(): String = R.string.meida_galery.toResourceString()

    /**
     * 设置全屏沉浸模式
     */
    private fun setImmersive(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            // These flags let content draw under the status bar without hiding it, and
            // LAYOUT_STABLE keeps the insets steady when the bars show or hide.
            val uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            decorView.systemUiVisibility = uiOption
        }
    }

}
