/*
 * Imitates the game's ad SDK with static state that onCreate, onLoadAds and onResume set: the
 * current activity, the listeners, and one DU video ad for slot 1001. Interstitial, more-games and
 * native availability follow only whether onLoadAds has run, whatever place is asked for. A video
 * check that finds none ready and none loading starts a load, and the load's error or playable
 * callback clears videoLoading. A finished video reports onRewarded only for a successful view,
 * then onAdClosed, and then loads again. A switch is on only when its exact name is one of the
 * comma-separated entries of sdkagent.ctrl.
 */
package com.sportsgame.stgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdSDK;
import com.duapps.ad.video.DuVideoAdsManager;
import com.sportsgame.stgm.ads.model.AdBase;

import java.util.Arrays;

/**
 * Stand-in for the game's ad SDK (SDKAgent). Interstitial, banner, native and more-games ads are
 * plain placeholder views or dialogs that fire the listener's callbacks when shown and closed; exit
 * is a yes/no dialog. Rewarded video hands on to the built-in DU video SDK: asking for a video
 * loads one when none is ready; a watched video is rewarded, then closed, and the next is loaded.
 * The on/off switches come from the system property "sdkagent.ctrl", a comma list of the switches
 * that are on. It starts Adjust in its sandbox environment and offline mode,
 * as the real SDK starts the attribution it bundles, so nothing leaves this machine.
 */
public class SDKAgent {
    private static final String TAG = "SDKAgent";
    private static final String ADJUST_APP_TOKEN = "sdkagentstub";
    private static final int VIDEO_SLOT = 1001;
    private static DuVideoAd videoAd;
    private static String videoPlace;
    private static boolean videoLoading;
    private static Activity activity;
    private static AdListener adListener;
    private static TaskActiveListener taskActiveListener;
    private static boolean adsLoaded;
    private static int level;
    private static View bannerView;
    private static View nativeView;

    public static void onLoadAds(Activity context) {
        activity = context;
        adsLoaded = true;
        Log.i(TAG, "ads loaded: interstitial, banner, native, more");
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void onCreate(Activity context) {
        activity = context;
        AdjustConfig config = new AdjustConfig(context.getApplicationContext(), ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        Adjust.setOfflineMode(true);
        DuVideoAdSDK.init(context, "sdkagent");
        DuVideoAdSDK.setEnvironment("test");
        videoAd = DuVideoAdsManager.getVideoAd(context, VIDEO_SLOT);
        videoAd.setListener(new DuVideoAdListener() {
            @Override
            public void onAdError(AdError error) {
                videoLoading = false;
                adListener.onAdError(new AdBase("video", videoPlace), error.toString(), null);
            }

            @Override
            public void onAdPlayable() {
                videoLoading = false;
                adListener.onAdLoadSucceeded(new AdBase("video", videoPlace));
            }

            @Override
            public void onAdStart() {
                Log.i(TAG, "video started");
            }

            @Override
            public void onAdEnd(AdResult result) {
                Log.i(TAG, "video ended: " + result);
                AdBase ad = new AdBase("video", videoPlace);
                if (result.isSuccessfulView()) {
                    adListener.onRewarded(ad);
                }
                adListener.onAdClosed(ad);
                loadVideo();
            }
        });
    }

    public static void onResume(Activity context) {
        activity = context;
        Adjust.onResume();
        DuVideoAdsManager.onResume(context, VIDEO_SLOT);
    }

    public static void onPause(Activity context) {
        Adjust.onPause();
        DuVideoAdsManager.onPause(context, VIDEO_SLOT);
    }

    public static void onDestroy(Activity context) {
        hideBanner(context);
        hideNative(context);
    }

    public static boolean hasInterstitial(String placeId) {
        return adsLoaded;
    }

    public static void showInterstitial(String placeId) {
        showInterstitial(placeId, 0);
    }

    public static void showInterstitial(String placeId, int customValue) {
        AdBase ad = new AdBase("interstitial", placeId);
        if (!hasInterstitial(placeId)) {
            adListener.onAdNoFound(ad);
            return;
        }
        showAdDialog(ad, "Interstitial ad (" + placeId + ", " + customValue + ")");
        adListener.onRewarded(ad);
    }

    public static boolean hasMore() {
        return adsLoaded;
    }

    public static void showMore() {
        AdBase ad = new AdBase("more", "more");
        if (!hasMore()) {
            adListener.onAdNoFound(ad);
            return;
        }
        showAdDialog(ad, "More games");
    }

    private static void showAdDialog(final AdBase ad, String message) {
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage(message).setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adListener.onAdClosed(ad);
                    }
                }).show();
    }

    public static void showBanner(Activity context, int position) {
        hideBanner(context);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        bannerView = placeholder(context, "Banner ad", 0xFF1A3A8A);
        context.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        Log.i(TAG, "banner shown at position " + position);
    }

    public static void hideBanner(Activity context) {
        bannerView = remove(bannerView);
    }

    public static boolean hasNative(String placeId) {
        return adsLoaded;
    }

    public static void showNative(Activity context, int x, int y, int w, int h, String placeId) {
        hideNative(context);
        nativeView = placeholder(context, "Native ad", 0xFF1B6B2A);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        context.addContentView(nativeView, params);
        Log.i(TAG, "native shown at " + x + "," + y + " " + w + "x" + h + " (" + placeId + ")");
    }

    public static void hideNative(Activity context) {
        nativeView = remove(nativeView);
    }

    private static View placeholder(Activity context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static View remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            Log.i(TAG, view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\" hidden");
        }
        return null;
    }

    /** When no video is ready and none is loading, this starts a load. */
    public static boolean hasVideo(String placeId) {
        boolean playable = videoAd.isAdPlayable();
        if (!playable && !videoLoading) {
            loadVideo();
        }
        return playable;
    }

    private static void loadVideo() {
        videoLoading = true;
        videoAd.load();
    }

    public static void showVideo(String placeId) {
        videoPlace = placeId;
        if (!hasVideo(placeId)) {
            adListener.onAdNoFound(new AdBase("video", placeId));
            return;
        }
        videoAd.playAd(activity);
    }

    public static void showExit(Activity context, final ExitListener listener) {
        new AlertDialog.Builder(context).setTitle("Exit").setMessage("Exit the game?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                }).show();
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
        Log.i(TAG, "level " + level);
    }

    public static boolean getCheckCtrl(String ctrlName) {
        return Arrays.asList(System.getProperty("sdkagent.ctrl", "").split(",")).contains(ctrlName);
    }
}
