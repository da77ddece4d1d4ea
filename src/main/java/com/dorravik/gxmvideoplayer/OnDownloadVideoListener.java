/*
 * Callback that GxmVideoPlayer invokes when its download button is clicked.
 */
package com.dorravik.gxmvideoplayer;

public interface OnDownloadVideoListener {
    void onDownloadClick();
}
