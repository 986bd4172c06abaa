/*
 * FrameLayout that blurs a copy of another view on each draw. It paints the configured root view
 * and the optional window background into a bitmap one eighth the size, blurs it with the chosen
 * algorithm and stretches the result over its own bounds. The setters return this for chaining;
 * setupWith and blurRadius also invalidate, while the other two take effect on the next draw.
 * Drawing is skipped until a root and an algorithm are both set and the root has a size.
 */
package com.zentera.common.view.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a blurred copy of the root view it is set up with, under its own children. The root is
 * drawn into a bitmap scaled down by SCALE, blurred by the given algorithm and stretched back.
 */
public class BlurView extends FrameLayout {
    /**
     * Downscale factor: a 1080x1920 root becomes a 135x240 bitmap, so the blur works on 1/64 of
     * the pixels.
     */
    private static final int SCALE = 8;

    private ViewGroup root;
    private Drawable windowBackground;
    private BlurAlgorithm algorithm;
    private float radius;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default. Without this line the blur would never be painted.
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup root) {
        this.root = root;
        invalidate();
        return this;
    }

    public BlurView windowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
        return this;
    }

    public BlurView blurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public BlurView blurRadius(float radius) {
        this.radius = radius;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (root == null || algorithm == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        // Math.max keeps each side at least 1 px; a 5 px wide root would otherwise give 5 / 8 = 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth() / SCALE),
                Math.max(1, root.getHeight() / SCALE), algorithm.getSupportedBitmapConfig());
        Canvas internal = new Canvas(bitmap);
        // Scaling the canvas lets the root draw in its full-size coordinates into the small
        // bitmap.
        internal.scale(1f / SCALE, 1f / SCALE);
        // The background goes first, so transparent parts of the root blur over it.
        if (windowBackground != null) {
            windowBackground.draw(internal);
        }
        root.draw(internal);
        Bitmap blurred = algorithm.blur(bitmap, radius);
        // The null source rect takes the whole blurred bitmap, and the destination rect stretches
        // it to this view's size.
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (algorithm != null) {
            // Lets the algorithm release what it holds once the view leaves the window.
            algorithm.destroy();
        }
    }
}
