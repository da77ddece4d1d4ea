package com.dorravik.foundation.component.oss

import java.io.Serializable

/**
 * An image picked for upload: its place in the picked list, and its address, a local path until
 * the upload replaces it with the uploaded one.
 */
data class ImageInfoEntity(val order: Int, var url: String?) : Serializable
