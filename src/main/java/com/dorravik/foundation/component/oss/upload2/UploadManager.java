package com.dorravik.foundation.component.oss.upload2;

import com.dorravik.foundation.component.oss.aliyun.AliyunUploadController;

public class UploadManager {

    /**
     * volatile is needed so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile UploadManager instance;
    private Uploader uploader;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    private UploadManager() {
        uploader = new AliyunUploadController();
    }


    /**
     * A null request is dropped and the listener gets no callback.
     */
    public void upload(UploadRequestInfo info, UploadListener uploadListener) {
        if (info == null) {
            return;
        }
        uploader.upload(info, uploadListener);
    }
}
