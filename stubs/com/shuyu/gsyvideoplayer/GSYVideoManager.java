// Stand-in for GSYVideoPlayer 7.x (not served): the one shared "media player" (no decoder) and the player it reports to.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GSYBaseVideoPlayer mListener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The player that owns playback now. */
    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    /**
     * Hands playback of url to player: the player that had it is stopped, and the new one hears
     * that it is prepared on the main thread (nothing is decoded here).
     */
    public void prepare(final GSYBaseVideoPlayer player, String url) {
        if (mListener != null && mListener != player) {
            mListener.onCompletion();
        }
        mListener = player;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == player) {
                    player.onPrepared();
                }
            }
        });
    }

    /** Stops whatever plays and forgets its player. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer listener = INSTANCE.mListener;
        INSTANCE.mListener = null;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Leaves full screen if the activity of context shows a full-screen player.
     *
     * @return true if a full-screen player was closed
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) child).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }
}
