// Stand-in for the Tencent Cloud VOD upload helper (TXUGCPublish sources, not served): parameters, result and listener of an upload.
package com.dorravik.videouploader.video_uploader;

public class TXUGCPublishTypeDef {

    /** publishVideo started the upload. */
    public static final int PUBLISH_RESULT_OK = 0;
    /** publishVideo refused: no signature, no such file, or an upload still running. */
    public static final int PUBLISH_RESULT_FAILED = -1;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public boolean enableSignature;
    }

    public static class TXPublishResult {
        /** PUBLISH_RESULT_OK or PUBLISH_RESULT_FAILED */
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
    }

    /** Called on the main thread. */
    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
