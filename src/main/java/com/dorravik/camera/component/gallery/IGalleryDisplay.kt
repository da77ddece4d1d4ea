package com.dorravik.camera.component.gallery

import com.dorravik.camera.component.gallery.entity.Media
import com.dorravik.camera.component.gallery.entity.MediaDirBean
import com.dorravik.foundation.base.arch.BaseUi

/**
 * 图库展示 UI 接口
 */
interface IGalleryDisplay : BaseUi {

    /**
     * 显示媒体列表
     */
    fun showMediaList(photoList: List<Media>?)

    /**
     * 显示目录列表
     */
    fun showDirList(dirList: List<MediaDirBean>?)

}
