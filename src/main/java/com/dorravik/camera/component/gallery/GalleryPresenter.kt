package com.dorravik.camera.component.gallery

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorravik.camera.MultiMediaStudioActivity
import com.dorravik.camera.component.gallery.entity.Media
import com.dorravik.camera.component.gallery.entity.MediaDirBean
import com.dorravik.camera.constant.CameraMode
import com.dorravik.foundation.base.arch.BasePresenter

/**
 * Reads the device's pictures, or its videos in video mode, and hands them to the page by folder:
 * the folder of the newest medium first, and chosen.
 */
class GalleryPresenter(ui: IGalleryDisplay) : BasePresenter<IGalleryDisplay>(ui) {

    fun attach(activity: FragmentActivity) {
        val callback = object : MediaStoreHelper.MediaResultCallback {
            override fun onResultCallback(mediaList: List<Media>) {
                // groupBy keeps the order in which buckets first appear, so a newest-first list
                // puts the newest medium's folder first. All media with a null bucketId share one
                // group, and a null name shows as "".
                val dirs = mediaList.groupBy { it.bucketId }.values.map { MediaDirBean(it.first().bucketName.orEmpty(), it) }
                // With no media there are no folders, nothing is chosen, and showMediaList gets
                // null.
                dirs.firstOrNull()?.setSelected(true)
                ui.showDirList(dirs)
                ui.showMediaList(dirs.firstOrNull()?.mediaList())
            }
        }
        // Any activity other than a MultiMediaStudioActivity in VIDEO mode gets pictures.
        if ((activity as? MultiMediaStudioActivity)?.getMode() == CameraMode.VIDEO) {
            MediaStoreHelper.getVideoDirs(activity, Bundle(), callback)
        } else {
            MediaStoreHelper.getPhotoDirs(activity, Bundle(), callback)
        }
    }
}
