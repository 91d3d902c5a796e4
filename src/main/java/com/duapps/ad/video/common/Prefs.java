/*
 * Reads and writes the SDK's SharedPreferences file, which is looked up through DebugLog's context
 * on every call, so DebugLog.init must run before any of these methods.
 */
package com.duapps.ad.video.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings.
 */
public class Prefs {
    private static SharedPreferences prefs() {
        return DebugLog.getContext().getSharedPreferences("du_video_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** 0 reports nothing, 1 and up report events, 3 and up behaviour too. */
    public static int getStatsLevel() {
        // Defaults to 1 when never saved, which reports events but not behaviour.
        return getInt("key_vsdk_stats_level", 1);
    }

    public static void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }
}
