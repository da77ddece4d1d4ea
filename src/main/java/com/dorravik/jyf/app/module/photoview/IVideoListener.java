package com.dorravik.jyf.app.module.photoview;

import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity;

import java.io.Serializable;

/**
 * Told when a gallery video starts playing or is downloaded (for statistics). Serializable: it
 * travels to the gallery page as an intent extra. The item may be null.
 */
public interface IVideoListener extends Serializable {

    /**
     * Both calls may get a null item, so implementations check it first.
     */
    void onVideoPlay(GalleryItemEntity item);

    void onVideoDownload(GalleryItemEntity item);
}
