package com.zentera.common.view.blurview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * Interface representing generic blurring algorithm.
 */
public interface BlurAlgorithm {

    /**
     * @return the bitmap config that this algorithm supports.
     */
    @NonNull Bitmap.Config getSupportedBitmapConfig();

    /**
     *
     * @param bitmap to blur
     * @return blurred bitmap
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    boolean canModifyBitmap();

    /**
     * Frees any allocated memory and resources used by this algorithm.
     */
    void destroy();
}
