package com.dorravik.jyf.app.module.batchforward

import com.dorravik.jyf.app.module.forward.PictureShareStrategy

/**
 * 活动图片设置, saved by name in the activity's row (imageSetting)
 */
enum class ActivityImageSettingEnum {

    /**
     * Stored by name, and the presenter reads it back with valueOf, so a renamed constant makes
     * old rows throw.
     */
    item_images,//全部商品图

    item_text_images,//全部商品图带信息

    merged_image,//一张多图带信息

    main_text_image;//主图带信息

    fun toPictureShareStrategy(): PictureShareStrategy {
        // This when has no else, so a new constant must get a strategy here before the code
        // compiles.
        return when (this) {
            item_images -> PictureShareStrategy.ALL_PICTURE
            item_text_images -> PictureShareStrategy.ALL_PICTURE_WITH_INFO
            merged_image -> PictureShareStrategy.ONE_PICTURE_WITH_INFO
            main_text_image -> PictureShareStrategy.MAIN_PICTURE_WITH_INFO
        }
    }
}
