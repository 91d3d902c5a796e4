package com.sportsgame.stgm;

import com.sportsgame.stgm.ads.model.AdBase;

/**
 * Stand-in for the game's ad SDK: the ad events a game listens to.
 */
public interface AdListener {
    void onAdClosed(AdBase adBase);

    void onRewarded(AdBase adBase);

    void onAdNoFound(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);

    void onAdError(AdBase adBase, String msg, Exception e);
}
