/*
 * Blurs a bitmap cheaply: it shrinks the bitmap to an eighth of each side, runs a horizontal and
 * then a vertical box average over the ARGB pixels, and returns the small ARGB_8888 result without
 * scaling it back up.
 */
package com.duapps.ad.video.utils;

import android.graphics.Bitmap;

/**
 * A box blur over an eighth-size copy of the bitmap.
 */
public class BlurUtils {
    public static Bitmap blur(Bitmap source, int radius) {
        // An 800×600 source becomes 100×75; Math.max keeps sides under 8 px at 1 instead of 0.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // First pass walks rows (step 1, next row w apart), the second walks columns (step w, next
        // column 1 apart); two 1-D passes give a 2-D box blur.
        pixels = boxPass(boxPass(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Averages each pixel with radius neighbours on each side, a step apart along a line. */
    private static int[] boxPass(int[] in, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w;
        int length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the samples taken: radius 2 at i
                // = 0 reads k = 0..2, so n = 3. Radius 0 copies the pixel.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[line * lineStep + k * step];
                    // Unsigned shift so an opaque alpha (0xFF) does not turn negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                // Each channel is averaged on its own and packed back into ARGB order.
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
