package com.duapps.ad.video;

import android.content.Context;

import com.duapps.ad.video.a.AdLifecycleTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Duplication of reward video，Must call{@link DuVideoAdsManager#onResume(Context, int...)}and{@link DuVideoAdsManager#onPause(Context, int...)}
 * 重复使用的激励视频，必须调用{@link DuVideoAdsManager#onResume(Context, int...)}
 * {@link DuVideoAdsManager#onPause(Context, int...)}
 */
public class DuVideoAdsManager {
    /**
     * One DuVideoAd per slot, held statically, so every caller for a slot shares its listeners and
     * loaded ads.
     */
    private static final Map<Integer, DuVideoAd> videoAds = new ConcurrentHashMap<>();

    /**
     * Gets the reward video object {@link DuVideoAd}
     *
     * @param context Context
     * @param adSlot  ad slot id
     * @return {@link DuVideoAd}
     */
    public static DuVideoAd getVideoAd(Context context, final int adSlot) {
        // The first lookup takes no lock. The recheck under the lock keeps two threads from
        // creating two instances for one slot.
        DuVideoAd duVideoAd = videoAds.get(adSlot);
        if (duVideoAd == null) {
            synchronized (videoAds) {
                duVideoAd = videoAds.get(adSlot);
                if (duVideoAd == null) {
                    // The application context is kept, so the cached ad does not hold the caller's
                    // Activity. The context passed on later calls is ignored.
                    duVideoAd = new VideoAdImpl(context.getApplicationContext(), adSlot);
                    videoAds.put(adSlot, duVideoAd);
                }
            }
        }
        return duVideoAd;
    }


    /**
     * This method must be called when onResume in the main interface for each display reward video activity
     * 每个展示激励视频的activity必须在主界面onResume中调用该方法
     *
     * @param context Context
     * @param adSlots ad slot ids
     */
    public static void onResume(Context context, int... adSlots) {
        // adSlots may be empty; it is passed through unchanged.
        AdLifecycleTracker.getInstance().onResume(context, adSlots);
    }

    /**
     * This method must be called when onPause in the main interface for each display reward video activity
     * 每个展示激励视频的activity必须在主界面onPause中调用该方法
     *
     * @param context Context
     * @param adSlots ad slot ids
     */
    public static void onPause(Context context, int... adSlots) {
        AdLifecycleTracker.getInstance().onPause(context, adSlots);
    }
}
