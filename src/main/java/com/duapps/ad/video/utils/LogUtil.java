/*
 * Logs to Logcat at debug, info or error level, unlike DebugLog.log, without regard to the
 * environment.
 */
package com.duapps.ad.video.utils;

import android.util.Log;

/**
 * The SDK's log at three levels.
 */
public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
