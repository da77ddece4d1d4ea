package com.dorravik.foundation.component.oss.upload2;

/**
 * The upload backend. UploadManager always uses the Aliyun implementation.
 */
public interface Uploader {
    /**
     * 上传接口
     *
     * @param uploadListener
     */
    void upload(UploadRequestInfo info, UploadListener uploadListener);
}
