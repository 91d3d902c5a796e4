package com.duapps.ad.video.a;

import android.content.Context;

import com.duapps.ad.video.common.DebugLog;

import java.util.Arrays;

/**
 * Reports when a screen that shows an ad slot's videos comes and goes, and when a loaded ad is no
 * longer valid.
 */
public class AdLifecycleTracker {
    private static final AdLifecycleTracker instance = new AdLifecycleTracker();

    public static AdLifecycleTracker getInstance() {
        return instance;
    }

    public void onResume(Context context, int... adSlots) {
        DebugLog.getCallbacks().reportBehavior(context, "resume " + Arrays.toString(adSlots));
    }

    public void onPause(Context context, int... adSlots) {
        DebugLog.getCallbacks().reportBehavior(context, "pause " + Arrays.toString(adSlots));
    }

    public void onAdInvalid(int adSlot, String source) {
        DebugLog.getCallbacks().reportEvent(DebugLog.getContext(), "invalid", adSlot + ":" + source);
    }
}
