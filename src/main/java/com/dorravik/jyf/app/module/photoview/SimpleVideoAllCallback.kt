package com.dorravik.jyf.app.module.photoview

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * VideoAllCallBack that does nothing; subclasses override only the callbacks they need
 */
open class SimpleVideoAllCallback : VideoAllCallBack {

    /**
     * Clicks on start, thumb and resume are ignored unless a subclass overrides them.
     */
    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }
}
