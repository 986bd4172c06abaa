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

    private final int c_2;
    private final int d;
    private final int e;
    private final int f;
    private final int g;
    private final int h;
    private final int i_2;

    private ArrayList l;
    private ArrayList m;
    private int a;
    private HashMap n;
    private ArrayList o;
    private Runnable q;
    Runnable r;
    private int[] b;
    private Bitmap j;
    private com.growingio.android.sdk.b.c[] k;
    private Context p;

    private int a(int value) {
        return a == 0 ? 50 : (100 * value) / a;
    }

    private Bitmap a(Bitmap bitmap, float alpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int index = 0; index < pixels.length; index++) {
            int localAlpha = (int) (((pixels[index] >> 24) & 0xff) * alpha);
            pixels[index] = (Math.min(localAlpha, h) << 24) | (b[localAlpha] & 0x00ffffff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private Bitmap a(e point) {
        return (Bitmap) n.get(Integer.valueOf(a(point.b)));
    }

    private void a(Context context) {
        this.p = context;
        n = new HashMap();
        o = new ArrayList();
        q = new j(this);
        r = new k(this);
        setBackgroundColor(0x33000000);
        new Thread(q).start();
        com.growingio.android.sdk.utils.i.a(r, i_2);
    }

    private void a(View view) {
        o.add(view);
        addView(view);
    }

    private void b(View view) {
        o.remove(view);
        removeView(view);
    }

    private void b(int percent) {
        Integer key = Integer.valueOf(percent);
        float alpha = .4F + ((float) percent / 100F) * .6F;
        if (!n.containsKey(key)) {
            Bitmap bitmap = Bitmap.createBitmap(j);
            bitmap = a(bitmap, alpha);
            n.put(key, bitmap);
        }
    }

    final void d() {
        m.clear();
        m.addAll(l);

        int count = m.size();
        e point;
        Object tag = new Object();

        for (int index = 0; index < count; index++) {
            point = (e) m.get(index);
            Bitmap bp = a(point);
            if (point.e == null && bp != null) {
                point.a(p, bp);
                a(point.e);
            }

            if (point.e != null && point.e.getParent() == null) {
                a(point.e);
            }

            if (point.e != null && point.c()) {
                point.b();
                point.e.setTag(84159249, tag);
            }
        }

        int viewCount = o.size();
        for (int index = 0; index < viewCount; index++) {
            View view = (View) o.get(index);
            if (view.getTag(84159249) != tag) {
                b(view);
                index--;
                viewCount--;
            }
        }

    }

    private void e() {
        a = 0;
        int spotSize = k.length;
        for (int index = 0; index < spotSize; index++) {
            com.growingio.android.sdk.b.d[] dataPoints = k[index].c();

            for (com.growingio.android.sdk.b.d dataPoint : dataPoints) {
                int value = dataPoint.b();
                if (value > a) {
                    a = value;
                }
            }
        }
    }

    final void f() {
        Bitmap bitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        LinearGradient lg = new LinearGradient(
                0, 0, 256f, 1f,
                new int[]{0xff0000ff, 0xff00ff00, 0xffffff00, 0xffff0000},
                new float[]{.25f, .55f, .85f, 1f},
                Shader.TileMode.CLAMP
        );

        paint.setShader(lg);
        canvas.drawLine(0, 0, 256f, 1f, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        b = new int[256];
        bitmap.getPixels(b, 0, 256, 0, 0, 256, 1);
    }

    final void g() {
        RadialGradient rg = new RadialGradient(
                f, f, e,
                new int[]{0xff000000, 0xff000000, 0x00000000},
                new float[]{0, .15f, 1f},
                Shader.TileMode.CLAMP
        );
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 启用抗锯齿
        paint.setStyle(Paint.Style.FILL); // 选择填空画笔风格
        paint.setShader(rg); // 绑定Shader渲染对象
        RectF rect = new RectF(0, 0, d, d);
        j = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(j);
        canvas.drawOval(rect, paint);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public i(Context context) {
        super(context);
        c_2 = 100;
        d = 150;
        e = d / 2;
        f = e;
        g = 256;
        h = 200;
        i_2 = 15;
        l = new ArrayList();
        m = new ArrayList();
        a(context);
    }

    public void a() {
        this.setVisibility(View.VISIBLE);
    }

    public void a(ArrayList points){
        this.l.clear();
        this.l.addAll(points);
    }
    public void a(com.growingio.android.sdk.b.c[] spots) {
        this.k = spots;
        e();
        if (spots.length == 0)
            Toast.makeText(com.growingio.android.sdk.collection.c.l().i(), "当前页面尚无热图数据", Toast.LENGTH_SHORT).show();
    }

    public void b() {
        this.setVisibility(View.GONE);
    }


    public void c(){
        this.k = new com.growingio.android.sdk.b.c[]{};
        this.l.clear();
    }
}
