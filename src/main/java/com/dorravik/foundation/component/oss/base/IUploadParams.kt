package com.dorravik.foundation.component.oss.base

import java.io.File

/**
 * One file to upload: the url it was picked under, the file to send and its place in the batch.
 */
interface IUploadParams {
    /**
     * Key of this file's uploaded url in the batch result.
     */
    val originUrl: String
    val file: File
    val index: Int
}
