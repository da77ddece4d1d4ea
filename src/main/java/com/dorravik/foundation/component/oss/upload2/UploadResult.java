package com.dorravik.foundation.component.oss.upload2;

/**
 * The outcome of a successful upload, passed to onSuccess.
 */
public class UploadResult {
    private String fileUrl;
    private String fileName;

    public UploadResult() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
