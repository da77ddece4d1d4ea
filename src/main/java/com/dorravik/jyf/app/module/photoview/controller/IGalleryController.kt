package com.dorravik.jyf.app.module.photoview.controller

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment
import java.io.Serializable

/**
 * Decides how a gallery looks and plays: the gallery, each group and each item hand it their views
 * once they are created, and the gallery passes on its lifecycle. Serializable: it travels to the
 * gallery page as an intent extra.
 */
interface IGalleryController : Serializable {

    /**
     * Whether an item marked to play on its own may start.
     */
    val isPlayEnabled: Boolean
        get() = true

    /**
     * Whether the item selected when the gallery opens plays on its own.
     */
    fun autoPlaySelected(): Boolean

    /**
     * Called once the gallery pager has its adapter and starting page.
     */
    fun onGalleryInit(galleryFragment: GalleryFragmentActivity, galleryPager: ViewPager)

    /**
     * Called for each group page, with that group's own pager.
     */
    fun onGalleryGroupInit(groupFragment: GalleryGroupFragment, groupPager: ViewPager)

    fun onGalleryItemInit(itemFragment: GalleryItemFragment)

    fun onResume()

    fun onPause()

    /**
     * Gets the gallery's restored state; null when nothing was saved.
     */
    fun onRestoreState(bundle: Bundle?)

    fun onDestroyView()

    fun onDestroy()
}
