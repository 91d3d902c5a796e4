/*
 * Wraps one ad whose video is already cached, together with its raw ad data, source sid and the
 * slot's callback, and opens the full-screen player for it. An ad is playable only while both of
 * two things hold: it was loaded less than an hour ago, and its cached video file still exists.
 * play registers the ad with EventTracker before it launches the screen, so the screen's events
 * reach this ad's callback.
 */
package com.duapps.ad.video.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.duapps.ad.video.VideoFullScreenActivity;
import com.duapps.ad.video.common.Prefs;
import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.EventTracker;
import com.duapps.ad.video.utils.VideoCache;

/**
 * An ad whose video is cached, ready to play for an hour after its load.
 */
public class LoadedAd {
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, compared against elapsedRealtime, so clock changes do not
     * shorten or extend it.
     */
    private static final long VALID_MILLIS = 60 * 60 * 1000;
    final AdInfo adInfo;
    private final String adData;
    private final String source;
    private final VideoAdCallback callback;
    private final long loadedAt = SystemClock.elapsedRealtime();

    LoadedAd(String adData, AdInfo adInfo, String source, VideoAdCallback callback) {
        this.adData = adData;
        this.adInfo = adInfo;
        this.source = source;
        this.callback = callback;
    }

    public boolean isValid() {
        // Both tests must pass; a video evicted from the cache invalidates the ad even inside the
        // hour.
        return SystemClock.elapsedRealtime() - loadedAt < VALID_MILLIS && VideoCache.getInstance().cachedFile(adInfo.videoUrl()) != null;
    }

    /** The sid the ad came from. */
    public String getSource() {
        return source;
    }

    public void play(Context context, int adSlot) {
        // Must come before startActivity so RVS and later events already find this callback as the
        // playing one.
        EventTracker.instance.play(adInfo, callback);
        // uniqueId joins slot and ad id, e.g. slot 3 and id "abc" give "3:abc"; muting defaults to
        // true when the setting was never saved.
        Intent intent = new Intent(context, VideoFullScreenActivity.class)
                .putExtra("uniqueId", adSlot + ":" + adInfo.id)
                .putExtra("adData", adData)
                .putExtra("MUTE_DEFAULT", Prefs.getBoolean("MUTE_DEFAULT", true))
                .putExtra("FORCE_WATCHING", adInfo.forceWatching);
        // Android needs NEW_TASK to start an activity from a non-Activity context such as the
        // application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
