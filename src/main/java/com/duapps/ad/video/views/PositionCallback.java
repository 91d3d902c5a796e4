package com.duapps.ad.video.views;

/**
 * Told of a playing DuVideoView's position (ms), buffered percent and duration (ms).
 */
public interface PositionCallback {
    void onPosition(int position, int percent, int duration);
}
