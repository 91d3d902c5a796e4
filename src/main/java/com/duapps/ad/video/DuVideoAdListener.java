package com.duapps.ad.video;

import com.duapps.ad.AdError;

/**
 * 激励视频事件回调<br>
 * Incentive video event callback
 */
public interface DuVideoAdListener {
    /**
     * Called when the ad fails, e.g. without network; the ad can be loaded again
     */
    void onAdError(AdError error);

    /**
     * Called when it is ready to play
     */
    void onAdPlayable();

    /**
     * Trigger the callback of the advertisement begins
     */
    void onAdStart();

    /**
     * Trigger the ad end callback
     */
    void onAdEnd(AdResult result);
}
