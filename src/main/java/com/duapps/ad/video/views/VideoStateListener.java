package com.duapps.ad.video.views;

/**
 * Told of each state change of a DuVideoView, and of its buffering.
 */
public interface VideoStateListener {
    void onStateChanged(PlayerState oldState, PlayerState newState);

    void onBuffering(int percent, int position);
}
