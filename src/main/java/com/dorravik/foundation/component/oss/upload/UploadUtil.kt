/*
 * Helpers used by the upload model: resolving an image url to a usable local path, spotting web
 * urls, and packaging a file with its url and position into upload parameters.
 */
package com.dorravik.foundation.component.oss.upload

import android.net.Uri
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.component.oss.base.BaseUploadParams
import com.dorravik.foundation.component.oss.base.IUploadParams
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import java.io.File

object UploadUtil {

    fun getLocalUrl(path: String): String {
        var imageRealPath = path
        val uri = Uri.parse(path)
        when (uri.scheme) {
            "content" -> {
                // content and file URIs are resolved through PhoneFormatter, a null result
                // becoming ""; any other scheme keeps the string as given.
                imageRealPath = PhoneFormatter.getContentPath(Foundation.getAppContext(), path) ?: ""
            }
            "file" -> {
                imageRealPath = PhoneFormatter.getFilePath(path) ?: ""
            }
            else -> {

            }
        }
        // Callers treat the empty string as no local file, whatever scheme the input had.
        if (!BitmapSaver.isValidPath(imageRealPath)) {
            imageRealPath = ""
        }
        return imageRealPath
    }

    fun isWebUrl(path: String) : Boolean {
        // The http prefix also matches every https url.
        return path.startsWith("http") or path.startsWith("https")
    }

    fun getUploadParams(originUrl: String, uploadFile: File, index: Int): IUploadParams {
        return BaseUploadParams.Builder()
            .originUrl(originUrl)
            .file(uploadFile)
            .index(index)
            .build()
    }

}
