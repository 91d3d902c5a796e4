package com.duapps.ad.video.views;

/**
 * The states of a DuVideoView's player.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED, ERROR
}
