package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for DU's stats server client: prints each report to the log instead of sending it.
 */
public class ToolStatsCore {
    private static final ToolStatsCore instance = new ToolStatsCore();

    public static ToolStatsCore getInstance(Context context) {
        return instance;
    }

    public void reportEvent(String key, String value, int priority) {
        Log.i("ToolStatsCore", "report " + key + " " + value + " (priority " + priority + ")");
    }
}
