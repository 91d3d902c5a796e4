/*
 * Converts dip to pixels with the display density and tells whether an active network is
 * connected.
 */
package com.duapps.ad.video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Screen density and network helpers.
 */
public class DensityUtils {
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        return info != null && info.isConnected();
    }
}
