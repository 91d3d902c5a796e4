package com.duapps.ad.video.d;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;

/**
 * The events of one ad slot, from its loader and from the screen that plays its ads.
 */
public interface VideoAdCallback {
    void onAdEnd(AdResult result);

    void onAdStart();

    void onAdError(AdError error);

    void onAdPlayable();
}
