package com.duapps.ad.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.duapps.ad.imageloader.core.assist.FailReason;

/**
 * Stand-in for DU's image loader's listener, told as Universal Image Loader's is.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
