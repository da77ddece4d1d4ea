/*
 * A GxmVideoPlayer view whose playback can be handed to another instance and taken back. saveState
 * creates a new view and copies this view's parameters into it. cloneState copies parameters from
 * another instance into this one. redisplay then registers this view with the manager, clones the
 * play state through SwitchUtil, resumes, re-adds the texture view and checks the state. The
 * setters write the inherited fields directly.
 */
package com.dorravik.jyf.app.module.photoview.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import com.dorravik.gxmvideoplayer.GxmVideoPlayer

class SwitchVideo: GxmVideoPlayer {

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * 设置切换的播放地址
     */
    fun setSwitchUrl(url: String) {
        mUrl = url
        // The current and origin addresses are both set to the same URL.
        mOriginUrl = url
    }

    /**
     * 返回当前播放地址
     */
    fun url(): String? {
        return mUrl
    }

    /**
     * 设置切换需要的参数
     */
    fun setSwitchCache(cached: Boolean) {
        mCache = cached
    }

    fun setSwitchTitle(switchTitle: String) {
        mTitle = switchTitle
    }

    fun updateBottomContainer() {
        addTextureView()
        gsyVideoManager.setListener(this)
        checkoutState()
    }

    /**
     * 重新显示，恢复保存的播放状态
     */
    fun redisplay() {
        // This view is registered as the manager's listener before the play state is cloned and
        // playback resumes.
        gsyVideoManager.setListener(this)
        SwitchUtil.clonePlayState(this)
        onVideoResume(false)
        addTextureView()
        checkoutState()
    }

    /**
     * 保存自己的播放状态
     */
    fun saveState(context: Context?): SwitchVideo {
        // Falls back to this view's own context when none is passed.
        val smSwitchVideo = SwitchVideo(context ?: getContext())
        cloneParams(this, smSwitchVideo) // 克隆自己的播放状态
        return smSwitchVideo
    }

    /**
     * 拷贝状态
     */
    fun cloneState(switchVideo: SwitchVideo) {
        cloneParams(switchVideo, this)
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        // The thumbnail visibility is saved before the base call so the base class cannot change
        // it. It is put back afterwards.
        val preVisibility: Int = mThumbImageViewLayout.getVisibility()
        super.onSurfaceUpdated(surface)
        mThumbImageViewLayout.setVisibility(preVisibility)
    }


    override fun setViewShowState(view: View?, visibility: Int) {
        super.setViewShowState(view, visibility)
        // The visibility is applied directly to any non-null view, whatever the base call did.
        if(view != null) {
            view.visibility = visibility
        }
    }

    override fun onSurfaceDestroyed(surface: Surface): Boolean {
        // Returns true without calling super, so the base class's surface-destroyed handling is
        // skipped.
        return true
    }

}
