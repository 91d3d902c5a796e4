package com.duapps.ad.video;

import android.content.Context;

/**
 * 激励视频对象<br>
 * Incentive video object
 */
public interface DuVideoAd {
    /**
     * Refresh the advertisement command
     */
    void load();

    /**
     * Check if the ad can be started
     */
    boolean isAdPlayable();

    /**
     * Open the ad
     */
    void playAd(Context context);

    /**
     * Add Advertising Event Callback
     */
    void addListener(DuVideoAdListener listener);

    /**
     * Reset the callback of an ad
     */
    void setListener(DuVideoAdListener listener);

    /**
     * Remove the callback of an ad
     */
    void removeListener(DuVideoAdListener listener);

    /**
     * Clear all callbacks to an ad
     */
    void clearListener();
}
