package com.duapps.ad.list;

import android.content.Context;

import com.duapps.ad.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DU's base ad SDK's native-ad manager, and so for its ad server: a load serves, on a
 * background thread, up to count ads listed for this sid in a JSON inventory, the file named by the
 * system property "du.inventory" (by default stubs/inventory.json): {"sid": [ad, ...]}. An ad's
 * videoUrl, imageUrl and iconUrl name files beside the inventory and are served as file:// URLs.
 */
public class DuNativeAdsManager {
    private final int sid;
    private final int count;
    private AdListArrivalListener listener;

    public DuNativeAdsManager(Context context, int sid, int count) {
        this.sid = sid;
        this.count = count;
    }

    public void setListener(AdListArrivalListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdListArrivalListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> served = new ArrayList<String>();
                try {
                    File inventory = new File(System.getProperty("du.inventory", "stubs/inventory.json")).getAbsoluteFile();
                    JSONArray ads = new JSONObject(new String(Files.readAllBytes(inventory.toPath()), StandardCharsets.UTF_8)).optJSONArray(String.valueOf(sid));
                    for (int i = 0; ads != null && i < ads.length() && served.size() < count; i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        for (String key : new String[] {"videoUrl", "imageUrl", "iconUrl"}) {
                            if (ad.has(key)) {
                                ad.put(key, "file://" + new File(inventory.getParentFile(), ad.getString(key)).getPath());
                            }
                        }
                        served.add(ad.toString());
                    }
                } catch (Exception e) {
                    target.onAdError(AdError.SERVER_ERROR);
                    return;
                }
                if (served.isEmpty()) {
                    target.onAdError(AdError.NO_FILL);
                } else {
                    target.onAdListArrival(served);
                }
            }
        }).start();
    }
}
