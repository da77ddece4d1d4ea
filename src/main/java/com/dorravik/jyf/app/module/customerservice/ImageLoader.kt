package com.dorravik.jyf.app.module.customerservice

import android.content.Context
import com.qiyukf.unicorn.api.UnicornGifImageLoader
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * 七鱼客服会话里的图片加载
 */
class ImageLoader(context: Context) : UnicornImageLoader

/**
 * 七鱼客服会话里的 GIF 加载
 */
class GifImageLoader : UnicornGifImageLoader
