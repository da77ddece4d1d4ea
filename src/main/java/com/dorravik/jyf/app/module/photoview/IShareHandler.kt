/*
 * Defines a serializable callback for sharing a gallery group, which may be null.
 */
package com.dorravik.jyf.app.module.photoview

import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity
import java.io.Serializable

interface IShareHandler : Serializable {
    fun share(currentGroup: GalleryGroupEntity?)
}
