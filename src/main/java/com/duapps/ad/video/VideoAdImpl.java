/*
 * Serves one ad slot on top of a VideoAdLoader. load checks connectivity, then attaches the shared
 * callback and starts the loader. The loader's events reach that callback, which posts each one to
 * the main thread and passes it to every registered listener; onAdPlayable also sets the playable
 * flag. isAdPlayable needs both the flag and a valid ad from the loader. playAd then takes that
 * ad, plays it and clears the flag, so the next play needs another onAdPlayable.
 */
package com.duapps.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.video.a.AdLifecycleTracker;
import com.duapps.ad.video.a.LoadedAd;
import com.duapps.ad.video.a.VideoAdLoader;
import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.utils.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Ad implementation: loads ads through a {@link VideoAdLoader} and forwards the
 * {@link VideoAdCallback} events to the registered listeners on the main thread.
 */
final class VideoAdImpl implements DuVideoAd {
    private static final String simpleName = VideoAdImpl.class.getSimpleName();
    private final VideoAdLoader loader;
    private final Context context;
    /**
     * Listeners are notified in insertion order, each round over a copy, so a listener may remove
     * itself in its callback. addListener does not skip duplicates, so a listener added twice is
     * called twice.
     */
    private final List<DuVideoAdListener> listeners = new LinkedList<>();
    private final Handler handler;
    private final int adSlot;
    /**
     * This is set only by onAdPlayable and cleared only by playAd; an ad that turns invalid leaves
     * it true.
     */
    private boolean playable = false;
    private VideoAdCallback callback = new VideoAdCallback() {
        @Override
        public void onAdEnd(final AdResult result) {
            // The outer check avoids posting when nobody listens. The check at run time matters
            // because listeners may be cleared before the runnable runs, and then nothing is
            // delivered.
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (DuVideoAdListener listener : new ArrayList<DuVideoAdListener>(listeners)) {
                                if (listener != null)
                                    listener.onAdEnd(result);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onAdStart() {
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (DuVideoAdListener listener : new ArrayList<DuVideoAdListener>(listeners)) {
                                if (listener != null)
                                    listener.onAdStart();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onAdError(final AdError error) {
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (DuVideoAdListener listener : new ArrayList<DuVideoAdListener>(listeners)) {
                                if (listener != null)
                                    listener.onAdError(error);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onAdPlayable() {
            // The flag is set before posting, so isAdPlayable can return true before listeners
            // hear about it on the main thread.
            playable = true;
            if (listeners.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            for (DuVideoAdListener listener : new ArrayList<DuVideoAdListener>(listeners)) {
                                if (listener != null)
                                    listener.onAdPlayable();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Advertising Implementation
     *
     * @param adSlot ad slot id
     */
    VideoAdImpl(Context context, int adSlot) {
        this.adSlot = adSlot;
        this.context = context;
        //Gets the main thread message loop, so that listeners are called on the main thread
        // 获取主线程消息环
        handler = new Handler(Looper.getMainLooper());
        //Get ad loader
        // 获取广告加载器
        loader = new VideoAdLoader(context, adSlot);
    }

    /**
     * Ad loading
     */
    @Override
    public void load() {
        // When offline, listeners get NETWORK_ERROR at once on the calling thread rather than
        // through the handler, and the loader is not started.
        if (!DensityUtils.isNetworkAvailable(context)) {
            if (listeners.size() > 0) {
                for (DuVideoAdListener listener : new ArrayList<DuVideoAdListener>(listeners)) {
                    listener.onAdError(AdError.NETWORK_ERROR);
                }
            }
            return;
        }
        //Begin loading ads
        // 开始加载广告
        loader.setCallback(callback);
        loader.load();
    }

    /**
     * Determine if the ad is ready for display
     */
    @Override
    public boolean isAdPlayable() {
        if (playable) {
            // When the loader's current ad is invalid, it is reported to the lifecycle tracker
            // with its source and false is returned.
            LoadedAd loadedAd = loader.peekAd();
            if (loadedAd != null) {
                boolean valid = loadedAd.isValid();
                if (valid) {
                    return true;
                } else {
                    //The loaded ad is no longer valid
                    AdLifecycleTracker.getInstance().onAdInvalid(adSlot, loadedAd.getSource());
                }
            }
        }
        return false;
    }

    /**
     * Start playing ads
     */
    @Override
    public void playAd(Context context) {
        // Readiness is checked again here; the flag is cleared even when pollAd returns null.
        if (isAdPlayable()) {
            LoadedAd loadedAd = loader.pollAd();
            if (loadedAd != null) {
                loadedAd.play(context, adSlot);
            }
            playable=false;
        }
    }

    @Override
    public void addListener(DuVideoAdListener listener) {
        // A null is ignored, so the fan-out loops never get a null from this method.
        if (listener != null)
            listeners.add(listener);
    }

    @Override
    public void setListener(DuVideoAdListener listener) {
        // This drops every existing listener, including those added through addListener, before
        // adding the new one.
        listeners.clear();
        if (listener != null)
            listeners.add(listener);
    }

    @Override
    public void removeListener(DuVideoAdListener listener) {
        // LinkedList.remove drops only the first equal entry, so a listener added twice remains
        // once.
        if (listener != null)
            listeners.remove(listener);
    }

    @Override
    public void clearListener() {
        // Runnables already posted check the list size when they run, so after clearing they
        // deliver nothing.
        listeners.clear();
    }
}
