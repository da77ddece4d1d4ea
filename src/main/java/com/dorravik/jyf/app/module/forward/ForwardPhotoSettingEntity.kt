package com.dorravik.jyf.app.module.forward

/**
 * 图片设置的一项
 */
class ForwardPhotoSettingEntity(val strategy: PictureShareStrategy)
