/*
 * Adds BitmapSaver.sizeOf for two files. getCacheSize zips the external image directory and
 * Glide's disk cache through it.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import io.reactivex.functions.BiFunction
import java.io.File

internal object CacheSizeSummer : BiFunction<File, File, Long> {
    override fun apply(file1: File, file2: File): Long {
        return BitmapSaver.sizeOf(file1) + BitmapSaver.sizeOf(file2)
    }
}
