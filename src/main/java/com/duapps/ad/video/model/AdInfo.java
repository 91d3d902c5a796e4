/*
 * Parses a served ad from its JSON and links a layout's call-to-action button to the ad's click
 * URL. Only "id" is required; every other field falls back to an empty string, 0 or false when it
 * is absent. bindView and release keep at most one button listening for this ad at a time.
 */
package com.duapps.ad.video.model;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.duapps.ad.video.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video ad as the ad server serves it: texts, media URLs, where a click leads, the video's key
 * frame time, its type and whether it must be watched whole.
 */
public class AdInfo {
    public final String id;
    public final String title;
    public final String description;
    public final String buttonText;
    public final String iconUrl;
    public final String imageUrl;
    public final String clickUrl;
    public final int keyMillis;
    public final int type;
    public final boolean forceWatching;
    private final String videoUrl;
    private View boundButton;

    public AdInfo(JSONObject json) throws JSONException {
        // getString throws JSONException when "id" is absent, which AdManager turns into a null
        // ad.
        id = json.getString("id");
        title = json.optString("title");
        description = json.optString("description");
        buttonText = json.optString("buttonText");
        iconUrl = json.optString("iconUrl");
        imageUrl = json.optString("imageUrl");
        clickUrl = json.optString("clickUrl");
        // optString gives "" for a missing key, so an ad without a video yields hasVideo() false.
        videoUrl = json.optString("videoUrl");
        keyMillis = json.optInt("keyMillis");
        type = json.optInt("type");
        forceWatching = json.optBoolean("forceWatching");
    }

    public String videoUrl() {
        return videoUrl;
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /** The call-to-action button in container reports its clicks to callback and opens clickUrl. */
    public void bindView(View container, final ClickCallback callback) {
        // Unhooks any button bound earlier so a reused AdInfo never drives two buttons.
        release();
        // container must hold a view with id R.id.button, or the next line fails on null.
        boundButton = container.findViewById(R.id.button);
        boundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the URL opens, so the report happens even when no
                // URL is given.
                callback.onClick();
                if (!TextUtils.isEmpty(clickUrl)) {
                    // NEW_TASK because the button's context need not be an Activity.
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    public void release() {
        if (boundButton != null) {
            boundButton.setOnClickListener(null);
            boundButton = null;
        }
    }

    public interface ClickCallback {
        void onClick();
    }
}
