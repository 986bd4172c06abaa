/*
 * Draws a translucent heat-map overlay in which each point gets a spot bitmap whose opacity and
 * colour grow with its value relative to the largest value across the current spot arrays. f fills
 * a 256-entry colour palette and g draws one radial spot. prepareSpotBitmap then recolours copies
 * of that spot through colorize and caches them by percent, so both f and g must have run first.
 * a(ArrayList) and a(c[]) supply the points and the maximum, and d reconciles the child views with
 * the latest point list.
 */
package com.growingio.android.sdk.circle.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.circle.as;

import java.util.ArrayList;
import java.util.HashMap;

public class i extends as {

    private final int maxPercent;
    private final int spotSize;
    private final int spotRadius;
    private final int spotCenter;
    private final int paletteSize;
    /**
     * Caps the alpha colorize writes at 200 of 255, so even the strongest spot lets the page show
     * through.
     */
    private final int maxAlpha;
    private final int refreshDelay;

    /**
     * points holds the last list given to a(ArrayList); d copies it into drawnPoints and walks
     * that snapshot.
     */
    private ArrayList points;
    private ArrayList drawnPoints;
    /**
     * Largest value found by findMaxValue; zero means no data and makes percentOf fall back to 50.
     */
    private int maxValue;
    /**
     * Maps a percent key to its colorized spot; bitmapOf yields null for any percent
     * prepareSpotBitmap has not yet filled.
     */
    private HashMap spotBitmaps;
    /**
     * Only views added through addPointView are tracked here, so d's cleanup never removes other
     * children.
     */
    private ArrayList pointViews;
    private Runnable prepareTask;
    Runnable r;
    private int[] palette;
    private Bitmap spot;
    private com.growingio.android.sdk.b.c[] spots;
    private Context context;

    /**
     * Integer scaling against maxValue, e.g. maxValue 80 and value 20 give 100 * 20 / 80 = 25.
     */
    private int percentOf(int value) {
        return maxValue == 0 ? 50 : (maxPercent * value) / maxValue;
    }

    /**
     * Rewrites the bitmap in place and needs palette from f; alpha stays at or below 1.0, so the
     * palette index stays within 0..255. Example: pixel alpha 255 with alpha 0.7 gives 178, stored
     * as alpha min(178, 200) = 178 with colour palette[178]; with alpha 1.0 it gives 255, stored
     * capped at 200 with palette[255].
     */
    private Bitmap colorize(Bitmap bitmap, float alpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int index = 0; index < pixels.length; index++) {
            int localAlpha = (int) (((pixels[index] >> 24) & 0xff) * alpha);
            pixels[index] = (Math.min(localAlpha, maxAlpha) << 24) | (palette[localAlpha] & 0x00ffffff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private Bitmap bitmapOf(e point) {
        return (Bitmap) spotBitmaps.get(Integer.valueOf(percentOf(point.b)));
    }

    /**
     * The collections are created before the thread starts and before r is scheduled, so neither
     * runnable sees them null.
     */
    private void init(Context context) {
        this.context = context;
        spotBitmaps = new HashMap();
        pointViews = new ArrayList();
        prepareTask = new j(this);
        r = new k(this);
        // ARGB 0x33000000 is black at about 20% opacity, dimming the page under the spots.
        setBackgroundColor(0x33000000);
        new Thread(prepareTask).start();
        com.growingio.android.sdk.utils.i.a(r, refreshDelay);
    }

    private void addPointView(View view) {
        pointViews.add(view);
        addView(view);
    }

    private void removePointView(View view) {
        pointViews.remove(view);
        removeView(view);
    }

    /**
     * Alpha runs from 0.4 at percent 0 to 1.0 at percent 100, e.g. 50 gives 0.4 + 0.5 * 0.6 = 0.7.
     * A percent already in the cache is not rebuilt, so calling this repeatedly is cheap.
     */
    private void prepareSpotBitmap(int percent) {
        Integer key = Integer.valueOf(percent);
        float alpha = .4F + ((float) percent / 100F) * .6F;
        if (!spotBitmaps.containsKey(key)) {
            Bitmap bitmap = Bitmap.createBitmap(spot);
            bitmap = colorize(bitmap, alpha);
            spotBitmaps.put(key, bitmap);
        }
    }

    /**
     * Reconciles views in two passes: the first marks views to keep with a tag object new to this
     * call, the second removes every tracked view not carrying that exact object. Identity
     * comparison means tags from earlier calls never count.
     */
    final void d() {
        drawnPoints.clear();
        drawnPoints.addAll(points);

        int count = drawnPoints.size();
        e point;
        Object tag = new Object();

        for (int index = 0; index < count; index++) {
            point = (e) drawnPoints.get(index);
            Bitmap bp = bitmapOf(point);
            // No view is created until a cached bitmap exists for the point's percent; until then
            // the point is skipped on each pass.
            if (point.e == null && bp != null) {
                point.a(context, bp);
                addPointView(point.e);
            }

            // Re-attaches a view that was removed from this layout while its point still holds it.
            if (point.e != null && point.e.getParent() == null) {
                addPointView(point.e);
            }

            // Only points for which c() returns true get this pass's tag, so any other view, even
            // one added just above, is removed in the loop below.
            if (point.e != null && point.c()) {
                point.b();
                point.e.setTag(84159249, tag);
            }
        }

        int viewCount = pointViews.size();
        for (int index = 0; index < viewCount; index++) {
            View view = (View) pointViews.get(index);
            if (view.getTag(84159249) != tag) {
                removePointView(view);
                // Stepping index and viewCount back keeps the loop on the element that shifted
                // into the removed slot.
                index--;
                viewCount--;
            }
        }

    }

    /**
     * Scans every data point of every spot; if spots is empty or all values are zero or less,
     * maxValue stays 0.
     */
    private void findMaxValue() {
        maxValue = 0;
        int spotCount = spots.length;
        for (int index = 0; index < spotCount; index++) {
            com.growingio.android.sdk.b.d[] dataPoints = spots[index].c();

            for (com.growingio.android.sdk.b.d dataPoint : dataPoints) {
                int value = dataPoint.b();
                if (value > maxValue) {
                    maxValue = value;
                }
            }
        }
    }

    /**
     * Paints the gradient across a 256x1 bitmap and reads its pixels into palette. Because the
     * first stop is at 0.25 and the mode is CLAMP, roughly the first quarter of entries is solid
     * blue, ending in red at index 255.
     */
    final void f() {
        Bitmap bitmap = Bitmap.createBitmap(paletteSize, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        LinearGradient lg = new LinearGradient(
                0, 0, paletteSize, 1f,
                new int[]{0xff0000ff, 0xff00ff00, 0xffffff00, 0xffff0000},
                new float[]{.25f, .55f, .85f, 1f},
                Shader.TileMode.CLAMP
        );

        paint.setShader(lg);
        canvas.drawLine(0, 0, paletteSize, 1f, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        palette = new int[paletteSize];
        bitmap.getPixels(palette, 0, paletteSize, 0, 0, paletteSize, 1);
    }

    /**
     * The spot is opaque black for the inner 15% of its 75-pixel radius and fades to transparent
     * at the edge; only its alpha matters, since colorize replaces every colour.
     */
    final void g() {
        RadialGradient rg = new RadialGradient(
                spotCenter, spotCenter, spotRadius,
                new int[]{0xff000000, 0xff000000, 0x00000000},
                new float[]{0, .15f, 1f},
                Shader.TileMode.CLAMP
        );
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 启用抗锯齿
        paint.setStyle(Paint.Style.FILL); // 选择填空画笔风格
        paint.setShader(rg); // 绑定Shader渲染对象
        RectF rect = new RectF(0, 0, spotSize, spotSize);
        spot = Bitmap.createBitmap(spotSize, spotSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(spot);
        canvas.drawOval(rect, paint);
    }

    /**
     * All sizes are assigned before init, which reads refreshDelay and starts work that may use
     * these fields.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public i(Context context) {
        super(context);
        maxPercent = 100;
        spotSize = 150;
        spotRadius = spotSize / 2;
        spotCenter = spotRadius;
        paletteSize = 256;
        maxAlpha = 200;
        refreshDelay = 15;
        points = new ArrayList();
        drawnPoints = new ArrayList();
        init(context);
    }

    public void a() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the overlay until it is passed
     * in again; d picks up the new contents on its next run.
     */
    public void a(ArrayList points){
        this.points.clear();
        this.points.addAll(points);
    }
    /**
     * spots must not be null; the maximum is recomputed before the empty-data toast is shown.
     */
    public void a(com.growingio.android.sdk.b.c[] spots) {
        this.spots = spots;
        findMaxValue();
        if (spots.length == 0)
            Toast.makeText(com.growingio.android.sdk.collection.c.l().i(), "当前页面尚无热图数据", Toast.LENGTH_SHORT).show();
    }

    public void b() {
        this.setVisibility(View.GONE);
    }


    /**
     * Clears spots and points but leaves maxValue at its old value until a(c[]) is called again.
     */
    public void c(){
        this.spots = new com.growingio.android.sdk.b.c[]{};
        this.points.clear();
    }
}
