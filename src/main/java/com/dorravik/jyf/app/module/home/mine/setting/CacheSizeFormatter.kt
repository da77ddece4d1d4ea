/*
 * Turns a byte count into display text via BitmapSaver.getFormatSize. The activity checks this
 * text against "0.00MB".
 */
package com.dorravik.jyf.app.module.home.mine.setting

import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import io.reactivex.functions.Function

internal object CacheSizeFormatter : Function<Long, String> {
    override fun apply(t: Long): String {
        return BitmapSaver.getFormatSize(t)
    }
}
