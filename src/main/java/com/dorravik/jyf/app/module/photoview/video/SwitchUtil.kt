/*
 * Keeps a global first video and one saved play state so state can be moved between SwitchVideo
 * views. saveTmpState takes the first video's context, so setFirstVideo comes first; the release
 * calls drop both references.
 */
package com.dorravik.jyf.app.module.photoview.video

/**
 * 用于切换的暂存类
 */
object SwitchUtil {
    private var sFirstVideo: SwitchVideo? = null
    private var sTmpStatusVideo: SwitchVideo? = null

    fun saveTmpState(switchVideo: SwitchVideo?) {
        sTmpStatusVideo = switchVideo?.saveState(sFirstVideo?.context)
    }

    fun setFirstVideo(firstVideo: SwitchVideo?) {
        sFirstVideo = firstVideo
    }

    fun tmpVideo() = sTmpStatusVideo

    fun firstVideo() = sFirstVideo

    fun clonePlayState(switchVideo: SwitchVideo?) {
        sTmpStatusVideo?.let { tmp ->
            switchVideo?.cloneState(tmp)
        }
    }

    fun releaseTmpVideo() {
        sTmpStatusVideo = null
    }

    fun releaseFirstVideo() {
        sFirstVideo = null
    }
}
