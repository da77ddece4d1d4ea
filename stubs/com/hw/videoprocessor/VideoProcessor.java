// Stand-in for VideoProcessor 1.x (com.hw.videoprocessor, not served): no transcoding, the output is a copy of the input.
package com.hw.videoprocessor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor();
    }

    /**
     * Output size and bitrate are accepted and not applied: with no encoder, process() writes the
     * input unchanged to the output path.
     */
    public static class Processor {
        private String mInput;
        private String mOutput;

        public Processor input(String input) {
            mInput = input;
            return this;
        }

        public Processor output(String output) {
            mOutput = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            return this;
        }

        public Processor outHeight(int outHeight) {
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public void process() throws Exception {
            try (InputStream in = new FileInputStream(new File(mInput));
                 OutputStream out = new FileOutputStream(new File(mOutput))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
