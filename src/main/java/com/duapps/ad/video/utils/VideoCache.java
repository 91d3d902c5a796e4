package com.duapps.ad.video.utils;

import com.duapps.ad.video.common.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The ads' videos, copied from their URLs into the app's cache, one file per URL.
 */
public class VideoCache {
    private static final String TAG = "VideoCache";
    private static final VideoCache instance = new VideoCache();

    public static VideoCache getInstance() {
        return instance;
    }

    private File fileFor(String url) {
        return new File(new File(DebugLog.getContext().getCacheDir(), "du_video"), Integer.toHexString(url.hashCode()) + ".mp4");
    }

    /** The cached copy of url's video, or null when there is none. */
    public File cachedFile(String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(url);
        return file.isFile() ? file : null;
    }

    /** Copies url's video into the cache unless it is there; null when it can't be read. */
    public File cache(String url) {
        File file = cachedFile(url);
        if (file != null) {
            return file;
        }
        file = fileFor(url);
        File part = new File(file.getPath() + ".part");
        part.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot cache " + url + ": " + e);
            return null;
        }
        return part.renameTo(file) ? file : null;
    }
}
