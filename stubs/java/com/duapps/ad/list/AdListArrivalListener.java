package com.duapps.ad.list;

import com.duapps.ad.AdError;

import java.util.List;

/**
 * Stand-in for DU's base ad SDK: told of the ads a DuNativeAdsManager load brought, each as the ad
 * server's JSON, or of its error.
 */
public interface AdListArrivalListener {
    void onAdListArrival(List<String> adDataList);

    void onAdError(AdError error);
}
