/*
 * Supplies the ordered option lists for the forward-picture settings, wrapping each
 * PictureShareStrategy in a ForwardPhotoSettingEntity. The order of each list is the order
 * returned to callers.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.jyf.app.module.forward.PictureShareStrategy.ALL_PICTURE
import com.dorravik.jyf.app.module.forward.PictureShareStrategy.ALL_PICTURE_WITH_INFO
import com.dorravik.jyf.app.module.forward.PictureShareStrategy.MAIN_PICTURE_WITH_INFO
import com.dorravik.jyf.app.module.forward.PictureShareStrategy.ONE_PICTURE_WITH_INFO
import com.dorravik.jyf.app.module.forward.PictureShareStrategy.VIDEO

object ForwardPhotoSettingDataProvider {

    /**
     * Batch forwarding gets the four picture strategies and never VIDEO.
     */
    fun provideBatchForwardData(): List<ForwardPhotoSettingEntity> {
        return listOf(ALL_PICTURE, MAIN_PICTURE_WITH_INFO, ONE_PICTURE_WITH_INFO, ALL_PICTURE_WITH_INFO)
                .map { ForwardPhotoSettingEntity(it) }
    }

    /**
     * VIDEO comes first only when hasVideo is true, giving five entries; otherwise this is the
     * same four-entry list as the batch one.
     */
    fun provideNormalDataWithVideo(hasVideo: Boolean): List<ForwardPhotoSettingEntity> {
        val list = mutableListOf<PictureShareStrategy>()
        if (hasVideo) {
            list.add(VIDEO)
        }
        list.addAll(listOf(ALL_PICTURE, MAIN_PICTURE_WITH_INFO, ONE_PICTURE_WITH_INFO, ALL_PICTURE_WITH_INFO))
        return list.map { ForwardPhotoSettingEntity(it) }
    }

    /**
     * Only two strategies are offered here, with one picture with info ahead of main picture with
     * info.
     */
    fun provideNormalData(): List<ForwardPhotoSettingEntity> {
        return listOf(ONE_PICTURE_WITH_INFO, MAIN_PICTURE_WITH_INFO)
                .map { ForwardPhotoSettingEntity(it) }
    }
}
