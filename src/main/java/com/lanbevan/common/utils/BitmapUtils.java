/*
 * Scales a bitmap down so that neither side exceeds the device's GLES texture limit less 100
 * pixels, keeping the aspect ratio; a bitmap already within bounds is returned unchanged.
 */
package com.lanbevan.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

/**
 * 图片相关util
 *
 */
public class BitmapUtils {
    /***
     * 按GLES纹理尺寸上限缩小过大的图片
     *
     * @param bitmap bitmap
     * @return bitmap
     */
    public static Bitmap compressImageByHardware(Bitmap bitmap) {
        int displayX;
        int displayY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            displayX = GLESUtils.getGLESTextureLimitEqualAboveLollipop();
        } else {
            displayX = GLESUtils.getGLESTextureLimitBelowLollipop();
        }
        // The same 100-pixel margin is taken off both bounds, so the limit is treated as square.
        displayY = displayX - 100;
        displayX = displayX - 100;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (w <= displayX && h <= displayY) { // 通过硬件的判断没有超标不接受再精简
            return bitmap;
        }


        float scaleWidth = 1f;
        float scaleHeight = 1f;

        float scaleMax;

        //超过指定大小给他缩放
        if (w > displayX) {
            scaleWidth = ((float) displayX) / w;
        }
        if (h > displayY) {
            scaleHeight = ((float) displayY) / h;
        }

        // The smaller factor makes both sides fit: with a bound of 3996, a 5000x2000 image gives
        // 0.7992 and 1.0, so about 3996x1598.
        scaleMax = Math.min(scaleWidth, scaleHeight);

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleMax, scaleMax);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }
}
