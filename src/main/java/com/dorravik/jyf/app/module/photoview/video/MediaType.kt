package com.dorravik.jyf.app.module.photoview.video

/**
 * 画廊里一项的类型
 */
enum class MediaType {
    PHOTO,
    VIDEO
}
