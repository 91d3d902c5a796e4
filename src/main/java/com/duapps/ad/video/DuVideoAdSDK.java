/*
 * Wires the video SDK into its support layer by handing DebugLog a set of callbacks, then checks
 * the runtime environment. The callbacks read settings from Prefs: ad source ids per ad position,
 * a stats level that gates reporting, and extra request parameters stored as JSON. Two static
 * caches persist across init calls: the parsed extra parameters, and one DuNativeAdsManager per ad
 * position. The environment check only writes error logs and never stops init.
 */
package com.duapps.ad.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.DuNativeAdsManager;
import com.duapps.ad.stats.ToolStatsCore;
import com.duapps.ad.video.common.DebugLog;
import com.duapps.ad.video.common.Prefs;
import com.duapps.ad.video.d.SdkCallbacks;
import com.duapps.ad.video.d.SidResolver;
import com.duapps.ad.video.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频广告sdk入口
 */
public class DuVideoAdSDK {
    /**
     * Holds one manager per ad position; with the lock in loadNativeAds, only one is ever created
     * for each position.
     */
    private static final Map<Integer, DuNativeAdsManager> nativeAdsManagers = new ConcurrentHashMap<Integer, DuNativeAdsManager>();
    /**
     * Stays null while prefs hold no parameters or parsing fails, so each getExtraParams call
     * retries until a parse succeeds.
     */
    private static List<NameValuePair> nameValueParams;

    /**
     * 初始化广告SDK
     *
     * @param context
     * @param id      视频广告id
     */
    public static void init(Context context, String id) {
        DebugLog.init(context, id, new SdkCallbacks() {

            @Override
            public List<String> getSids(Context context, int adPos, String adPlc) {
                // The key is built per position, so adPos 5 reads "key_vsdk_sid_5"; a missing key
                // passes null to SidResolver.parse.
                String sids = Prefs.getString("key_vsdk_sid_" + adPos, null);
                return SidResolver.parse(adPos, sids).sidList;
            }

            @Override
            public void reportBehavior(Context context, String msg) {
                // Behaviour reports need stats level 3 or more, while plain events below need only
                // 1, so level 2 sends events but not behaviours.
                if (Prefs.getStatsLevel() >= 3) {
                    ToolStatsCore.getInstance(context).reportEvent("behavior", msg, 1);
                }
            }

            @Override
            public void reportEvent(Context context, String key, String value) {
                if (Prefs.getStatsLevel() >= 1) {
                    ToolStatsCore.getInstance(context).reportEvent(key, value, 1);
                }
            }

            @Override
            public List<NameValuePair> getExtraParams(Context context) {
                // The prefs are parsed once; after a success, every later call returns the same
                // unmodifiable list without reading prefs again.
                if(nameValueParams == null) {
                    try {
                    /* get all params from prefs */
                        String paramsJsonString = Prefs.getString("key_vsdk_params", null);
                        // A missing or empty value returns null without caching anything.
                        if (TextUtils.isEmpty(paramsJsonString)) {
                            return null;
                        }
                        LogUtil.debug("CP", "paramsJsonString available->" + paramsJsonString);

                        // The stored value is a JSON array of objects with "name" and "value",
                        // e.g. [{"name":"a","value":"1"}] gives one pair a=1; optString yields ""
                        // for an absent key.
                        JSONArray jsonArray = new JSONArray(paramsJsonString);
                        final int size = jsonArray.length();
                        if (size <= 0) {
                            return null;
                        }

                        List<NameValuePair> valueList = new ArrayList<NameValuePair>();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            valueList.add(new BasicNameValuePair(jsonObject.optString("name"), jsonObject.optString("value")));
                        }
                        nameValueParams = Collections.unmodifiableList(valueList);
                    } catch (Exception e) {
                        // A parse error is only logged, so the cache stays null, null is returned,
                        // and the next call tries again.
                        LogUtil.error("params ERROR", "no params available!\nno params available!" + e.getMessage());
                    }
                }
                return nameValueParams;
            }

            @Override
            public void loadNativeAds(Context context, int adPos, int network, AdListArrivalListener listener, int loadType) {
                // The first check skips the lock once a manager exists; the second, inside the
                // lock, stops two threads from both creating one. loadType is used only at
                // creation, so later calls with another loadType reuse the first manager.
                if (nativeAdsManagers.get(adPos) == null) {
                    synchronized (nativeAdsManagers) {
                        if (nativeAdsManagers.get(adPos) == null) {
                            nativeAdsManagers.put(adPos, new DuNativeAdsManager(context, adPos, loadType));
                        }
                    }
                }

                DuNativeAdsManager adsManager = nativeAdsManagers.get(adPos);
                // Each call sets its own listener on the shared manager before starting a load.
                adsManager.setListener(listener);
                adsManager.load();
            }
        });
        ensureAdNetwork();
    }

    private static void ensureAdNetwork() {
        // 1. ensure the DuAdNetwork library is present
        try {
            // The class is looked up by name, so its absence gives an error log and init carries
            // on.
            Class.forName("com.duapps.ad.base.DuAdNetwork");
        } catch (ClassNotFoundException e) {
            Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork, du video sdk cannot function normally without its support");
        }

        // 2. check that DuAdNetwork has been initialized
        final int initVal = Prefs.getInt("du_ad_network_init", 0);
        // A missing value reads as 0, so it counts the same as one stored at 0 or below.
        if (initVal <= 0) {
            Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
            Log.e("DU_VIDEO_ENV_ERROR", "cannot find DuAdNetwork libs, du video sdk cannot function normally without its support");
        }
    }

    /**
     * 设置视频sdk的运行环境
     *
     * @param environment 运行环境
     */
    public static void setEnvironment(String environment) {
        // This is forwarded unchanged to DebugLog.
        DebugLog.setEnvironment(environment);
    }
}
