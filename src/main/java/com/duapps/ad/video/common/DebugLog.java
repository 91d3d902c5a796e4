package com.duapps.ad.video.common;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.video.d.SdkCallbacks;

/**
 * Holds what DuVideoAdSDK.init gives the SDK (its context, app id and callbacks) and the
 * environment, and writes the SDK's debug log, which is off in the "prod" environment.
 */
public class DebugLog {
    private static Context context;
    private static String appId;
    private static SdkCallbacks callbacks;
    private static String environment;

    public static void init(Context context, String appId, SdkCallbacks callbacks) {
        DebugLog.context = context.getApplicationContext();
        DebugLog.appId = appId;
        DebugLog.callbacks = callbacks;
        AdImageLoader.getInstance().init(DebugLog.context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static SdkCallbacks getCallbacks() {
        return callbacks;
    }

    public static void setEnvironment(String environment) {
        DebugLog.environment = environment;
    }

    public static void log(String tag, String msg) {
        if (!"prod".equals(environment)) {
            Log.d(tag, msg);
        }
    }
}
