/*
 * Keeps a single shared wrapper around Universal Image Loader's singleton. DebugLog.init calls
 * init once with the application context, and the two load methods then fetch images through it.
 */
package com.duapps.ad.video.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads the ads' icons and images through Universal Image Loader.
 */
public class AdImageLoader {
    private static final AdImageLoader instance = new AdImageLoader();

    public static AdImageLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The library's singleton takes one configuration; the check lets init be called again
        // without effect.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    /**
     * Hands the bitmap to listener instead of a view, for callers that process it first.
     */
    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
