package com.dorravik.foundation.component.oss.upload2;

/**
 * Each callback receives its task, so one listener can serve several uploads.
 */
public interface UploadListener {
    /**
     * 上传回调
     *
     * @param uploadTask
     */
    void onStart(UploadTask uploadTask);

    /**
     * 上传进度回调
     *
     * @param uploadTask 上传任务
     * @param progress   上传进度
     */
    void onProgress(UploadTask uploadTask, double progress);

    /**
     * 上传成功
     *
     * @param uploadTask 上传任务
     * @param result     上传结果
     */
    void onSuccess(UploadTask uploadTask, UploadResult result);

    /**
     * 上传失败
     *
     * @param uploadTask 上传任务
     * @param err        错误原因
     */
    void onFailure(UploadTask uploadTask, Throwable err);
}
