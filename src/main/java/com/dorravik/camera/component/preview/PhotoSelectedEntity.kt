package com.dorravik.camera.component.preview

/**
 * A picture of the preview, and whether it stays in the selection.
 */
class PhotoSelectedEntity(var url: String, var isSelected: Boolean = true)
