package com.dorravik.foundation.component.oss.upload2;

/**
 * The state of one upload. Cancellation is carried out by the CancelListener, not by the flags
 * alone.
 */
public class UploadTask {
    private String taskName;
    private UploadRequestInfo request;
    private String objectKey;
    private double progress;
    private boolean cancelled;
    private boolean paused;
    private CancelListener listener;

    public UploadTask() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public UploadRequestInfo getRequest() {
        return request;
    }

    public void setRequest(UploadRequestInfo request) {
        this.request = request;
    }

    /**
     * Whoever runs the upload supplies the cancel action; getListener returns null until it is
     * set.
     */
    public interface CancelListener {
        void doCancel();
    }

    public void setListener(CancelListener listener) {
        this.listener = listener;
    }

    public CancelListener getListener() {
        return this.listener;
    }
}
