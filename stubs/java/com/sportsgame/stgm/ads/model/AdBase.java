package com.sportsgame.stgm.ads.model;

/**
 * Stand-in for the game's ad SDK: the ad that an AdListener event is about.
 */
public class AdBase {
    public final String type;
    public final String page;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
