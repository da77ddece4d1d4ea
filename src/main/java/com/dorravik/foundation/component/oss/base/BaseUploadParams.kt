package com.dorravik.foundation.component.oss.base

import java.io.File

/**
 * Built only through Builder; originUrl defaults to empty and index to 0.
 */
class BaseUploadParams private constructor(
    override val originUrl: String,
    override val file: File,
    override val index: Int
) : IUploadParams {

    class Builder {
        private var originUrl = ""
        /**
         * Null until file is called; build throws NullPointerException without it.
         */
        private var file: File? = null
        private var index = 0

        fun originUrl(originUrl: String) = apply { this.originUrl = originUrl }

        fun file(file: File) = apply { this.file = file }

        fun index(index: Int) = apply { this.index = index }

        /**
         * A file is required.
         */
        fun build(): IUploadParams = BaseUploadParams(originUrl, file!!, index)
    }
}
