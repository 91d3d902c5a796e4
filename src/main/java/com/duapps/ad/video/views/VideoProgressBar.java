package com.duapps.ad.video.views;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A thin horizontal bar of the video's progress, 0 to 100.
 */
public class VideoProgressBar extends ProgressBar {
    public VideoProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
