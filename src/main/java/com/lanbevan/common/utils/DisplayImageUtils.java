/*
 * Loads images by URL into ImageViews through Glide in three ways: plain with a default image,
 * with GlideRoundTransform for goods lists, and as a bitmap stretched to fill the view after
 * shrinking to the texture limit.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zentera.trytry.R;

public class DisplayImageUtils {

    /**
     * 显示图片
     *
     * @param context
     * @param url                图片URL
     * @param view               图片ImageView
     */
    public static void display(Context context, String url, ImageView view) {
        // The same drawable serves as placeholder and error image, so a failed load looks like one
        // still pending.
        Glide.with(context).load(url).placeholder(R.drawable.img_default).error(R.drawable.img_default).into(view);
    }

    /**
     * 显示图片
     *
     * @param context
     * @param url                图片URL
     * @param view               图片ImageView
     */
    public static void displayGoodsList(Context context, String url, ImageView view) {
        // Unlike display, this sets no placeholder or error drawable, only the transform with
        // argument 10.
        Glide.with(context).load(url)
                .bitmapTransform(new GlideRoundTransform(context, 10)).into(view);
    }

    /**
     * 铺满ImageView显示图片
     *
     * @param context
     * @param url                图片URL
     * @param imageView               图片ImageView
     */
    public static void displaySourceScale(Context context, String url, final ImageView imageView) {
        // Loads as a bitmap into a custom target so the result can pass through
        // compressImageByHardware before display; RESULT disk caching stores the decoded result
        // rather than the source.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // FIT_XY stretches the bitmap to the view's bounds without keeping its
                        // aspect ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(BitmapUtils.compressImageByHardware(resource));
                    }
                });
    }
}
