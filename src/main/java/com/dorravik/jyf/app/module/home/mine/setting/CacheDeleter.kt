/*
 * Map step of clearCache: deletes the given external image directory, then clears Glide's disk
 * cache. A failure in either step reaches CacheDeleteErrorHandler.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.bumptech.glide.Glide
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import io.reactivex.functions.Function
import java.io.File

internal object CacheDeleter : Function<File, Unit> {
    override fun apply(file: File) {
        BitmapSaver.delete(file)
        Glide.get(Foundation.getAppContext()).clearDiskCache()
    }
}
