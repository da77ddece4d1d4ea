package com.dorravik.foundation.component.oss.upload2;

import java.io.File;

/**
 * A mutable request filled in by UploadRequestBuilder.
 */
public class UploadRequest implements UploadRequestInfo {
    private File file;
    private String contentType;

    private int partSize;
    private String objectKey;
    private byte[] data;

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public String getObjectKey() {
        return objectKey;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Private, so only the nested builder can set the part size.
     */
    private void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    @Override
    public int getPartSize() {
        return partSize;
    }

    static public class UploadRequestBuilder {

        protected UploadRequest request;

        public UploadRequestBuilder() {
            this.reset();
        }

        /**
         * Starts a fresh request. build() never calls this, so further builder calls also change a
         * request that was already built.
         */
        protected void reset() {
            this.request = new UploadRequest();
        }

        public UploadRequestBuilder file(File file) {
            this.request.setFile(file);
            return this;
        }

        public UploadRequestBuilder contentType(String contentType) {
            this.request.setContentType(contentType);
            return this;
        }

        public UploadRequestBuilder partSize(int partSize) {
            this.request.setPartSize(partSize);
            return this;
        }

        /**
         * Returns the builder's own instance without copying or checks. Unset fields stay null or
         * 0.
         */
        public UploadRequest build() {
            return this.request;
        }
    }
}
