// Stand-in for GSYVideoPlayer 7.x (not served): the click callbacks that the app's video pages listen to.
package com.shuyu.gsyvideoplayer.listener;

/**
 * This stub keeps only three of GSYVideoPlayer's many callbacks.
 */
public interface VideoAllCallBack {

    /** Start icon tapped while nothing plays: playback starts. */
    void onClickStartIcon(String url, Object... objects);

    /** Cover tapped while nothing plays: playback starts. */
    void onClickStartThumb(String url, Object... objects);

    /** Start icon tapped while paused: playback resumes. */
    void onClickResume(String url, Object... objects);
}
