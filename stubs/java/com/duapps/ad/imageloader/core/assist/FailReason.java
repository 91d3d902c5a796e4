package com.duapps.ad.imageloader.core.assist;

/**
 * Stand-in for DU's image loader's failure reason: Universal Image Loader's.
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {
    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}
