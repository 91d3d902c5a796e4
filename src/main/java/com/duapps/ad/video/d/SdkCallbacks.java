package com.duapps.ad.video.d;

import android.content.Context;

import com.duapps.ad.list.AdListArrivalListener;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What the SDK asks of its host, registered by DuVideoAdSDK.init: the ad server's placement ids
 * (sids) of an ad position, stats reports, extra report parameters, and native-ad loading.
 */
public interface SdkCallbacks {
    List<String> getSids(Context context, int adPos, String adPlc);

    void reportBehavior(Context context, String msg);

    void reportEvent(Context context, String key, String value);

    List<NameValuePair> getExtraParams(Context context);

    void loadNativeAds(Context context, int adPos, int network, AdListArrivalListener listener, int loadType);
}
