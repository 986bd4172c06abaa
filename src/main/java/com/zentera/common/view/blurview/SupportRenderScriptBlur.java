/*
 * Implements BlurAlgorithm as a separable box blur in plain Java. blur copies the pixels out, runs
 * pass along the rows into a temporary array and then along the columns back into the first array.
 * Finally it writes the pixels into the bitmap.
 */
package com.zentera.common.view.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Box blur over the bitmap's pixels, one horizontal and one vertical pass, in plain Java, so it
 * needs no RenderScript support on the device.
 */
public class SupportRenderScriptBlur implements BlurAlgorithm {

    public SupportRenderScriptBlur(Context context) {
    }

    @NonNull
    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The radius is rounded to whole pixels, at least 1: 2.4 becomes 2 and 0 becomes 1. Each
        // output pixel averages up to 2r+1 inputs per pass.
        int r = Math.max(1, Math.round(blurRadius));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Row pass: len is the width, a step moves one pixel and each line starts w further on.
        pass(pixels, tmp, w, h, r, 1, w);
        // Column pass: len is the height, a step jumps a whole row and each line starts one pixel
        // further on. The result lands back in pixels.
        pass(tmp, pixels, h, w, r, w, 1);
        // Writes in place when the bitmap is mutable, otherwise into a mutable ARGB_8888 copy.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with r neighbours on both sides along one axis. */
    private static void pass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n shrinks there. With r = 2, pixel 0
                // averages pixels 0 to 2 only.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha 0xFF at 255; a signed shift would give -1.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel average stays within 0 to 255, so the shifted channels never
                // overlap.
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public void destroy() {
    }
}
