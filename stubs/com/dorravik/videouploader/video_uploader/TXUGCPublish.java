// Stand-in for the Tencent Cloud VOD upload helper (TXUGCPublish sources, not served): uploads into a local store under the app's files dir.
package com.dorravik.videouploader.video_uploader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The video server is this device: an upload copies the file into files/vod/ under a new video id,
 * reporting progress as it goes, and completes with that id and the stored file's URL.
 */
public class TXUGCPublish {

    private final File mStore;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private volatile boolean mPublishing;
    private volatile boolean mCancelled;

    public TXUGCPublish(Context context, String customKey) {
        mStore = new File(context.getFilesDir(), "vod");
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final File video = param.videoPath == null ? null : new File(param.videoPath);
        if (mPublishing || (param.enableSignature && (param.signature == null || param.signature.isEmpty()))
                || video == null || !video.isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED;
        }
        mPublishing = true;
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(video);
            }
        }, "vod-upload").start();
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    /** Stops a running upload; its listener hears nothing more. */
    public void cancelPublish() {
        mCancelled = true;
    }

    private void upload(File video) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        String videoId = UUID.randomUUID().toString().replace("-", "");
        String name = video.getName();
        File stored = new File(mStore, videoId + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        final long total = video.length();
        long done = 0;
        mStore.mkdirs();
        try (InputStream in = new FileInputStream(video); OutputStream out = new FileOutputStream(stored)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (mCancelled) {
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                final long uploaded = done;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPublishProgress(uploaded, total);
                    }
                });
            }
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
            result.videoId = videoId;
            result.videoURL = Uri.fromFile(stored).toString();
        } catch (Exception e) {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED;
            result.descMsg = e.getMessage();
        }
        if (mCancelled) {
            stored.delete();
        }
        mPublishing = false;
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPublishComplete(result);
            }
        });
    }

    private void post(final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mListener != null) {
                    callback.run();
                }
            }
        });
    }
}
