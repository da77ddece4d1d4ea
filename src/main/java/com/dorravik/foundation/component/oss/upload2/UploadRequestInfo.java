package com.dorravik.foundation.component.oss.upload2;

import java.io.File;

/**
 * A read-only description of one upload, consumed by an Uploader.
 */
public interface UploadRequestInfo {
    /**
     * 本地文件
     */
    File getFile();

    /**
     * objectKey
     */
    String getObjectKey();

    /**
     * contentType
     */
    String getContentType();

    /**
     * 分片大小
     */
    int getPartSize();

    byte[] getData();
}
