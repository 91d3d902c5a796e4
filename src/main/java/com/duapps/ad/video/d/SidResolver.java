package com.duapps.ad.video.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sids saved for an ad position: a comma-separated list such as "1001,1002". When none
 * are saved, the position's own number is its sid.
 */
public class SidResolver {
    public final List<String> sidList;

    private SidResolver(List<String> sidList) {
        this.sidList = sidList;
    }

    public static SidResolver parse(int adPos, String sids) {
        List<String> sidList = new ArrayList<String>();
        if (sids != null) {
            for (String sid : sids.split(",")) {
                if (sid.trim().length() > 0) {
                    sidList.add(sid.trim());
                }
            }
        }
        if (sidList.isEmpty()) {
            sidList.add(String.valueOf(adPos));
        }
        return new SidResolver(sidList);
    }
}
