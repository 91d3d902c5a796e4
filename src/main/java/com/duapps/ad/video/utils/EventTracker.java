package com.duapps.ad.video.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.common.DebugLog;
import com.duapps.ad.video.d.SdkCallbacks;
import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.model.AdInfo;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reports the video screen's events: plain events (with the ad) through SdkCallbacks.reportEvent,
 * events with {@link EventParams} through SdkCallbacks.reportBehavior. The playing ad's plain
 * events also reach its VideoAdCallback: RVS (video started) as onAdStart, and RAD (screen closed)
 * as onAdEnd, whose result says whether RVE (video ended) and RVC (call to action clicked) came.
 * The screen reports RAD on every destroy; one that Android recreates reports RAC again within the
 * same main-thread message, so the ad ends on the next message only if no RAC came between.
 */
public class EventTracker {
    public static final EventTracker instance = new EventTracker();
    private String playingId;
    private VideoAdCallback playing;
    private boolean successfulView;
    private boolean callToActionClicked;
    private boolean closed;

    /** ad's screen starts now; its events go to callback until the screen closes. */
    public synchronized void play(AdInfo ad, VideoAdCallback callback) {
        playingId = ad.id;
        playing = callback;
        successfulView = false;
        callToActionClicked = false;
    }

    public void track(int type, String action, Object data) {
        Context context = DebugLog.getContext();
        SdkCallbacks callbacks = DebugLog.getCallbacks();
        AdInfo ad = data instanceof EventParams ? ((EventParams) data).adInfo : (AdInfo) data;
        try {
            JSONObject value = new JSONObject().put("app", DebugLog.getAppId()).put("type", type).put("ad", ad.id);
            List<NameValuePair> extraParams = callbacks.getExtraParams(context);
            for (int i = 0; extraParams != null && i < extraParams.size(); i++) {
                value.put(extraParams.get(i).getName(), extraParams.get(i).getValue());
            }
            if (data instanceof EventParams) {
                callbacks.reportBehavior(context, ((EventParams) data).toJson(value.put("action", action)).toString());
                return;
            }
            callbacks.reportEvent(context, action, value.toString());
        } catch (JSONException e) {
            LogUtil.error("EventTracker", e.toString());
        }
        onPlayingAdEvent(ad, action);
    }

    private void onPlayingAdEvent(final AdInfo ad, String action) {
        VideoAdCallback callback;
        AdResult result = null;
        synchronized (this) {
            if (playing == null || !ad.id.equals(playingId)) {
                return;
            }
            callback = playing;
            if ("RVE".equals(action)) {
                successfulView = true;
            } else if ("RVC".equals(action)) {
                callToActionClicked = true;
            } else if ("RAC".equals(action) || "RAD".equals(action)) {
                closed = "RAD".equals(action);
            } else if ("closed".equals(action) && closed) {
                result = new AdResult(successfulView, callToActionClicked);
                playing = null;
            }
        }
        if ("RVS".equals(action)) {
            callback.onAdStart();
        } else if ("RAD".equals(action)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onPlayingAdEvent(ad, "closed");
                }
            });
        } else if (result != null) {
            callback.onAdEnd(result);
        }
    }

    /** What the screen tells with an event: sound, orientation, and an extra or the progress. */
    public static class EventParams {
        final boolean muted;
        final boolean portrait;
        final Object extra;
        final int position;
        final int duration;
        final float threshold;
        final AdInfo adInfo;

        public EventParams(boolean muted, boolean portrait, Object extra, AdInfo adInfo) {
            this(muted, portrait, extra, 0, 0, 0f, adInfo);
        }

        public EventParams(boolean muted, boolean portrait, int position, int duration, float threshold, AdInfo adInfo) {
            this(muted, portrait, null, position, duration, threshold, adInfo);
        }

        private EventParams(boolean muted, boolean portrait, Object extra, int position, int duration, float threshold, AdInfo adInfo) {
            this.muted = muted;
            this.portrait = portrait;
            this.extra = extra;
            this.position = position;
            this.duration = duration;
            this.threshold = threshold;
            this.adInfo = adInfo;
        }

        JSONObject toJson(JSONObject json) throws JSONException {
            json.put("muted", muted).put("portrait", portrait).putOpt("extra", extra);
            return duration > 0 ? json.put("position", position).put("duration", duration).put("threshold", threshold) : json;
        }
    }
}
