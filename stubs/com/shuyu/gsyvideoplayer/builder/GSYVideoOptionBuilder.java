// Stand-in for GSYVideoPlayer 7.x (not served): sets a player up in one chain.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Url, cache flag, start-after-prepared and seek position reach the player. Rotation, automatic
 * full screen, animations, locking, lazy set-up, pause cover and the Wi-Fi tip are accepted and
 * have nothing to act on in a player without a decoder or orientation sensor.
 */
public class GSYVideoOptionBuilder {

    private String mUrl;
    private boolean mCacheWithPlay;
    private boolean mStartAfterPrepared = true;
    private long mSeekOnStart;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
        return this;
    }

    public GSYVideoOptionBuilder setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public GSYVideoOptionBuilder setSetUpLazy(boolean setUpLazy) {
        return this;
    }

    public GSYVideoOptionBuilder setShowPauseCover(boolean showPauseCover) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setStartAfterPrepared(mStartAfterPrepared);
        player.setSeekOnStart(mSeekOnStart);
        player.setUp(mUrl, mCacheWithPlay, null);
    }
}
