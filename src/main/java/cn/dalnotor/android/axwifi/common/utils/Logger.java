/*
 * Routes debug, info, warn and error messages to android.util.Log, with all output gated by the
 * static enabled flag.
 */
package cn.dalnotor.android.axwifi.common.utils;

/**
 * Simple and centralized manager of Android log messages.
 */
public final class Logger {

    public static boolean enabled = false;  // 打开输出

    public static void debug(String tag, String msg) {
        log(tag, msg, android.util.Log.DEBUG);
    }


    public static void info(String tag, String msg) {
        log(tag, msg, android.util.Log.INFO);
    }

    public static void warn(String tag, String msg) {
        log(tag, msg, android.util.Log.WARN);
    }

    public static void error(String tag, String msg) {
        log(tag, msg, android.util.Log.ERROR);
    }

    private static boolean isLoggable(String tag, int level) {
        // Every level passed in is at least VERBOSE, so only enabled decides whether anything is
        // printed.
        return enabled && level >= android.util.Log.VERBOSE;
    }

    private static void log(String tag, String msg, int level) {
        // A null message is printed as empty, and a null tag falls back to "LogUtils".
        if (msg == null) {
            msg = "";
        }
        if (isLoggable(tag, level)) {
            android.util.Log.println(level, tag == null ? TAG : tag, msg);
        }
    }


    private static final String TAG = "LogUtils";

}
