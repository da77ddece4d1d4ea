// Stand-in for Tencent mars xlog's Xlog (native, not on Maven Central): appends plain text lines to a daily file.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File log: each line goes to logDir/namePrefix_yyyyMMdd.xlog, with the time, level and tag.
 * Nothing is written before appenderOpen.
 */
public class Xlog implements Log.LogImp {
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int AppednerModeAsync = 0;

    private File logDir;
    private String namePrefix;
    private int level = LEVEL_DEBUG;

    /**
     * Ignores mode, cacheDir and cacheDays: lines go straight to logDir, where mars xlog buffers
     * them in cacheDir.
     */
    @Override
    public void appenderOpen(int level, int mode, String logDir, String cacheDir, String namePrefix, int cacheDays) {
        File dir = new File(logDir);
        if (dir.isDirectory() || dir.mkdirs()) {
            this.logDir = dir;
            this.namePrefix = namePrefix;
            this.level = level;
        }
    }

    @Override
    public void logI(String tag, String msg) {
        write(LEVEL_INFO, "I", tag, msg);
    }

    private synchronized void write(int lineLevel, String levelName, String tag, String msg) {
        if (logDir == null || lineLevel < level) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true)) {
            writer.write(time + " " + levelName + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }
}
