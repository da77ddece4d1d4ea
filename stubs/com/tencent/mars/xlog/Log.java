// Stand-in for Tencent mars xlog's Log (not on Maven Central): the called members, logging through a plain LogImp.
package com.tencent.mars.xlog;

/**
 * Static log front: messages go to the installed {@link LogImp} (none: dropped) and, while the
 * console is open, to logcat too.
 */
public class Log {

    public interface LogImp {
        void logI(String tag, String msg);

        void appenderOpen(int level, int mode, String logDir, String cacheDir, String namePrefix, int cacheDays);
    }

    private static LogImp logImp;
    private static boolean consoleLogOpen;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    /**
     * Starts writing log files to logDir (cacheDir holds what is not written yet), named after
     * namePrefix; level is the lowest level kept.
     */
    public static void appenderOpen(int level, int mode, String logDir, String cacheDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, logDir, cacheDir, namePrefix, cacheDays);
        }
    }

    public static void i(String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.i(tag, msg);
        }
        if (logImp != null) {
            logImp.logI(tag, msg);
        }
    }
}
