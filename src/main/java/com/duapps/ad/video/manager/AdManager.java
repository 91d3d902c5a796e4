package com.duapps.ad.video.manager;

import com.duapps.ad.video.model.AdInfo;

import org.json.JSONObject;

/**
 * Turns an ad's data, the JSON that the ad server served, back into the ad.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Null when adData is missing or is no ad. */
    public AdInfo getAdInfo(String adData) {
        try {
            return new AdInfo(new JSONObject(adData));
        } catch (Exception e) {
            return null;
        }
    }
}
