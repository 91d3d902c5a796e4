/*
 * Fills a per-slot FIFO queue of playable ads from every sid the host returns for the slot, and
 * reports the outcome to the callback set on it. Each sid is loaded separately, and its ad list is
 * checked one entry at a time: the ad is parsed, its duplicates are dropped, stale queue entries
 * are pruned, and its video is downloaded. Only then is the ad queued. Callers take ads with
 * peekAd and pollAd.
 */
package com.duapps.ad.video.a;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.video.common.DebugLog;
import com.duapps.ad.video.d.SdkCallbacks;
import com.duapps.ad.video.d.VideoAdCallback;
import com.duapps.ad.video.manager.AdManager;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.VideoCache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads an ad slot's video ads: asks the callbacks for the slot's sids, loads each sid's ads as
 * native ads, caches their videos and queues them; then reports onAdPlayable, or the error.
 */
public class VideoAdLoader {
    private static final String TAG = "VideoAdLoader";
    /** The DU ad network. */
    private static final int NETWORK = 1;
    /** At most this many ads a load. */
    private static final int LOAD_COUNT = 5;
    private final Context context;
    private final int adSlot;
    /**
     * Guarded by its own monitor, because peekAd and pollAd may run on other threads than the
     * arrival listener.
     */
    private final LinkedList<LoadedAd> ads = new LinkedList<LoadedAd>();
    /**
     * Must be set before load's results arrive, since the listener calls it without a null check.
     */
    private VideoAdCallback callback;

    public VideoAdLoader(Context context, int adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setCallback(VideoAdCallback callback) {
        this.callback = callback;
    }

    public void load() {
        SdkCallbacks callbacks = DebugLog.getCallbacks();
        // Each sid makes its own request and, when its list arrives, its own onAdPlayable or
        // onAdError call, so one load can report several times.
        for (final String sid : callbacks.getSids(context, adSlot, null)) {
            // The sid must be numeric; parseInt throws NumberFormatException otherwise.
            callbacks.loadNativeAds(context, Integer.parseInt(sid), NETWORK, new AdListArrivalListener() {
                @Override
                public void onAdListArrival(List<String> adDataList) {
                    for (String adData : adDataList) {
                        AdInfo adInfo = AdManager.getInstance().getAdInfo(adData);
                        // The order matters: a bad entry is skipped first, queued() then prunes
                        // expired ads and rejects repeats, and only then is the video downloaded;
                        // a failed download leaves the ad out.
                        if (adInfo != null && !queued(adInfo) && VideoCache.getInstance().cache(adInfo.videoUrl()) != null) {
                            synchronized (ads) {
                                ads.add(new LoadedAd(adData, adInfo, sid, callback));
                            }
                        }
                    }
                    DebugLog.log(TAG, "slot " + adSlot + " sid " + sid + ": " + ads.size() + " ads ready");
                    // Counts ads from any sid so far: a sid that added nothing still reports
                    // playable if an earlier sid filled the queue.
                    if (peekAd() != null) {
                        callback.onAdPlayable();
                    } else {
                        callback.onAdError(AdError.NO_FILL);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                    callback.onAdError(error);
                }
            }, LOAD_COUNT);
        }
    }

    /** Whether adInfo is queued already; ads no longer valid leave the queue here. */
    private boolean queued(AdInfo adInfo) {
        synchronized (ads) {
            boolean queued = false;
            // Removing through the iterator lets expired ads leave during the scan without a
            // ConcurrentModificationException.
            for (Iterator<LoadedAd> it = ads.iterator(); it.hasNext(); ) {
                LoadedAd ad = it.next();
                if (!ad.isValid()) {
                    it.remove();
                } else if (ad.adInfo.id.equals(adInfo.id)) {
                    queued = true;
                }
            }
            return queued;
        }
    }

    /**
     * Leaves the head in place and does not check whether it is still valid; null when the queue
     * is empty.
     */
    public LoadedAd peekAd() {
        synchronized (ads) {
            return ads.peek();
        }
    }

    /**
     * Removes and returns the oldest queued ad, or null when the queue is empty.
     */
    public LoadedAd pollAd() {
        synchronized (ads) {
            return ads.poll();
        }
    }
}
