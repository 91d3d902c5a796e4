/*
 * Drives one MediaPlayer through the states in the class comment and mirrors each change in the
 * state field. setup must run first: it creates the player, wires its callbacks and starts
 * asynchronous preparation. start, pause, seekTo and the getters then act on the player only in
 * the states where it is prepared. A self-reposting Runnable reports progress only while the state
 * is STARTED. The surface callbacks attach and detach the display, and release tears everything
 * down back to IDLE.
 */
package com.duapps.ad.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Plays a video with a MediaPlayer on its surface, tells its listener each PlayerState change as
 * (state left, state entered), and while playing, its position every 250 ms. PREPARED and
 * PLAYBACK_COMPLETED are passed through: a prepared video goes on to STARTED when a start was asked
 * for while it prepared, else it waits PAUSED; a completed one waits PAUSED at its end.
 */
public class DuVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int TICK_MILLIS = 250;
    private MediaPlayer player;
    private Uri uri;
    /**
     * Updated only by setState, so the listener sees every transition.
     */
    private PlayerState state = PlayerState.IDLE;
    /**
     * Remembers a start that came before the player was ready; onPrepared acts on it, and pause
     * clears it.
     */
    private boolean startRequested;
    /**
     * Stored so a player created later in setup gets the volume set earlier.
     */
    private float volume = 1.0f;
    /**
     * Last percentage from the buffering callback, passed along in each position tick.
     */
    private int bufferPercent;
    private VideoStateListener stateListener;
    private PositionCallback positionCallback;
    /**
     * Stops rescheduling itself as soon as the state is anything but STARTED, so pausing,
     * completion or an error ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.STARTED) {
                // Copied to a local so a callback cleared between check and call is not invoked.
                PositionCallback callback = positionCallback;
                if (callback != null) {
                    callback.onPosition(player.getCurrentPosition(), bufferPercent, player.getDuration());
                }
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public DuVideoView(Context context) {
        super(context);
        // Registers for surface events so the player draws on this view once the surface exists.
        getHolder().addCallback(this);
    }

    public void setup(Uri uri) {
        this.uri = uri;
        player = new MediaPlayer();
        player.setVolume(volume, volume);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PREPARED is announced even though it lasts only until the next call, so
                // listeners see it pass.
                setState(PlayerState.PREPARED);
                if (startRequested) {
                    start();
                } else {
                    // Without a pending start, a ready video waits PAUSED, which start accepts.
                    setState(PlayerState.PAUSED);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlayerState.PLAYBACK_COMPLETED);
                // Ending PAUSED lets a later start replay; MediaPlayer restarts a completed video
                // from its beginning.
                setState(PlayerState.PAUSED);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Kept even without a state listener, because the position tick reports it.
                bufferPercent = percent;
                if (stateListener != null) {
                    stateListener.onBuffering(percent, mp.getCurrentPosition());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(PlayerState.ERROR);
                // true marks the error handled, so MediaPlayer does not also call the completion
                // listener.
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
            // Set after prepareAsync is accepted; the prepared callback arrives later on the
            // looper.
            setState(PlayerState.PREPARING);
        } catch (IOException e) {
            setState(PlayerState.ERROR);
        }
    }

    private void setState(PlayerState newState) {
        PlayerState oldState = state;
        state = newState;
        // Repeats of the same state are not reported.
        if (stateListener != null && oldState != newState) {
            stateListener.onStateChanged(oldState, newState);
        }
    }

    /**
     * The states in which the player's position, duration and seeking are used.
     */
    private boolean isPrepared() {
        return state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED;
    }

    /**
     * In any other state the start is recorded and carried out from onPrepared.
     */
    public void start() {
        if (state == PlayerState.PREPARED || state == PlayerState.PAUSED) {
            player.start();
            setState(PlayerState.STARTED);
            // Cleared first so repeated starts never leave two tick loops running.
            removeCallbacks(tick);
            post(tick);
        } else {
            startRequested = true;
        }
    }

    public void pause() {
        // Cleared even when not playing, so a pause during preparation cancels the pending start.
        startRequested = false;
        if (state == PlayerState.STARTED) {
            player.pause();
            setState(PlayerState.PAUSED);
        }
    }

    public void seekTo(int millis) {
        // Seeks outside the prepared states are dropped.
        if (isPrepared()) {
            player.seekTo(millis);
        }
    }

    public int getDuration() {
        // 0 until prepared, so callers computing progress get 0 instead of calling into an unready
        // player.
        return isPrepared() ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public PlayerState getState() {
        return state;
    }

    public void setRequestedVolume(float volume) {
        this.volume = volume;
        // Null before setup and after release; the stored value applies at the next setup.
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /** The frame at timeUs, by MediaMetadataRetriever's option; null when there is none. */
    public Bitmap getFrameAt(long timeUs, int option) {
        // Uses its own retriever on the same uri, so grabbing a frame does not disturb playback;
        // timeUs is in microseconds.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            return retriever.getFrameAtTime(timeUs, option);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Released in all cases; release can throw IOException, which is ignored here.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    public void setVideoStateChangeListener(VideoStateListener listener) {
        stateListener = listener;
    }

    public void setPositionCallback(PositionCallback callback) {
        positionCallback = callback;
    }

    /** This view draws no playback controls, so nothing is anchored to the view given. */
    public void setControlsAnchorView(View anchor) {
    }

    public void release() {
        // Stopped before the player goes away so no tick reads a released player.
        removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        // Notifies the listener of IDLE unless the state was already IDLE.
        setState(PlayerState.IDLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface so frames become visible.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface before it goes away.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
