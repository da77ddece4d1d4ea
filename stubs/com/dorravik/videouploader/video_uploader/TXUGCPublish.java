// Stand-in for the Tencent Cloud VOD upload helper (TXUGCPublish sources, not served): PUTs the video, signed, to the VOD upload of the backend stand-in.
package com.dorravik.videouploader.video_uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorravik.foundation.skeleton.network.HostConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The VOD service is the backend's: an upload PUTs the file, with the signature the backend gave, to
 * vod/ under the app's API URL setting, reporting progress as it goes, and completes with the video id
 * and URL of the reply.
 */
public class TXUGCPublish {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private volatile boolean mPublishing;
    private volatile boolean mCancelled;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        final File video = param.videoPath == null ? null : new File(param.videoPath);
        if (mPublishing || (param.enableSignature && (param.signature == null || param.signature.isEmpty()))
                || video == null || !video.isFile()) {
            // This stub gives the one code -1 for every refusal; the library returns a separate
            // error code for each cause.
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED;
        }
        mPublishing = true;
        mCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(video, param.signature);
            }
        }, "vod-upload").start();
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    /** Stops a running upload; its listener hears nothing more. */
    public void cancelPublish() {
        mCancelled = true;
    }

    private void upload(File video, String signature) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        final long total = video.length();
        long done = 0;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(HostConfig.INSTANCE.getBaseUrl() + "vod/" + URLEncoder.encode(signature, "UTF-8") + "/"
                    + URLEncoder.encode(video.getName(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(video); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        throw new IOException("cancelled");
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
            }
            JSONObject reply = new JSONObject(readAll(connection.getInputStream()));
            if ("SUCCESS".equals(reply.optString("code"))) {
                result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
                result.videoId = reply.getString("videoId");
                result.videoURL = reply.getString("videoURL");
            } else {
                result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED;
                result.descMsg = reply.optString("message");
            }
        } catch (Exception e) {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_FAILED;
            result.descMsg = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        mPublishing = false;
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPublishComplete(result);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        }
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
