/*
 * Robolectric tests with native graphics for shared helpers and views. They cover dialog buttons
 * and listeners, a reflective refresh call and the box blur. They also cover money and time
 * formats, ID and phone rules, scaling large bitmaps down, image placeholders, rounded corners,
 * centred toasts and the lazy-loading fragment. Most tests use a set-up OrderCancelActivity as
 * their context, and no server is started.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.lanbevan.common.utils.BitmapUtils;
import com.lanbevan.common.utils.DisplayImageUtils;
import com.lanbevan.common.utils.FormatUtils;
import com.lanbevan.common.utils.GlideRoundTransform;
import com.lanbevan.common.utils.IDCardUtils;
import com.lanbevan.common.utils.RegularUtils;
import com.lanbevan.common.utils.ToastUtils;
import com.zentera.common.view.AppDialog;
import com.zentera.common.view.blurview.SupportRenderScriptBlur;
import com.zentera.trytry.framework.BaseFragment;
import com.zentera.trytry.order.activity.OrderCancelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * NATIVE mode makes Bitmap and Canvas really draw, which the pixel checks on blur, scaling and
 * rounded corners depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonTest {
    /**
     * Any fully set-up activity serves as context and window for the views under test.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
    }

    @Test
    public void appDialogShowsItsButtonsAndCallsTheirListeners() {
        Activity activity = activity();
        boolean[] clicked = new boolean[1];
        // Builder is an inner class, so it is created from an AppDialog instance. create() shows a
        // popup window, which the next line reads back.
        new AppDialog(activity).new Builder().setMsg(R.string.pay_fail).setPositiveBtn(R.string.sure, () -> clicked[0] = true).create();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals("支付失败", ((TextView) content.findViewById(R.id.tvMsg)).getText().toString());
        // With only a positive button set, the negative button and the divider are hidden.
        assertEquals(View.GONE, content.findViewById(R.id.btnNegative).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.divider).getVisibility());
        assertEquals("确定", ((TextView) content.findViewById(R.id.btnPositive)).getText().toString());
        content.findViewById(R.id.btnPositive).performClick();
        // A click runs the listener and also dismisses the popup.
        assertFalse(popup.isShowing());
        assertTrue(clicked[0]);

        // The negative button also accepts a plain string. This time the positive button is the
        // hidden one.
        new AppDialog(activity).new Builder().setMsg(R.string.empty_address).setNegativeBtn("知道了", () -> clicked[0] = false).create();
        content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.btnPositive).getVisibility());
        content.findViewById(R.id.btnNegative).performClick();
        // The flag flipping back to false proves the negative listener ran.
        assertFalse(clicked[0]);
    }

    @Test
    public void heatMapSkipsAPointWhoseBitmapIsNotReady() throws Exception {
        // Builds the view from an activity and gives it a one-element list holding a default e.
        // The private method d is called through reflection, after which the view must still have
        // no children.
        com.growingio.android.sdk.circle.a.i heatMap = new com.growingio.android.sdk.circle.a.i(activity());
        heatMap.a(new java.util.ArrayList<>(java.util.Arrays.asList(new com.growingio.android.sdk.circle.a.e())));
        java.lang.reflect.Method refresh = heatMap.getClass().getDeclaredMethod("d");
        refresh.setAccessible(true);
        refresh.invoke(heatMap);
        assertEquals(0, heatMap.getChildCount());
    }

    @Test
    public void blurAveragesNeighbours() {
        // A 20x1 strip: black in the left ten pixels, white in the right ten.
        Bitmap bitmap = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            bitmap.setPixel(x, 0, x < 10 ? Color.BLACK : Color.WHITE);
        }
        // With radius 2 and height 1, only the row pass changes anything. Pixel 10 sees pixels 8
        // to 12, two black and three white, so its red is 255 * 3 / 5 = 153.
        Bitmap blurred = new SupportRenderScriptBlur(activity()).blur(bitmap, 2f);
        // The end pixels see only their own colour, so they stay pure.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(19, 0));
        int edge = Color.red(blurred.getPixel(10, 0));
        assertTrue(String.valueOf(edge), edge > 0 && edge < 255);
    }

    @Test
    public void formatRules() {
        // Expects a yen sign, thousands separators and two decimals.
        assertEquals("¥ 1,234.50", FormatUtils.money(1234.5f));
        // Expects digits grouped in fours from the left.
        assertEquals("2002 7000 9361", FormatUtils.fourSpace(200270009361L));
        assertEquals("1234 5678", FormatUtils.fourSpace(12345678L));
        // Expects 61001 ms as 1 min 1 s 1 ms, and negative input shown as zero.
        assertEquals("01:01:001", FormatUtils.timeMSS(61001));
        assertEquals("00:00:000", FormatUtils.timeMSS(-5));
    }

    @Test
    public void idCardAndPhoneRules() {
        // The weighted sum of the first 17 digits is 167, and 167 % 11 = 2, which selects X. Both
        // cases of x pass.
        assertTrue(IDCardUtils.isValidate18Idcard("11010519491231002X"));
        assertTrue(IDCardUtils.isValidate18Idcard("11010519491231002x"));
        // The same digits with check character 1 fail the checksum.
        assertFalse(IDCardUtils.isValidate18Idcard("110105194912310021"));
        // A birth date of 30 February fails strict parsing.
        assertFalse(IDCardUtils.isValidate18Idcard("110105194902300024"));
        // A birth year of 2999 lies in the future.
        assertFalse(IDCardUtils.isValidate18Idcard("110105299901010024"));
        // Only 16 characters, so the pattern fails.
        assertFalse(IDCardUtils.isValidate18Idcard("1101051949123100"));
        assertTrue(RegularUtils.phone("13812345678"));
        // The second digit 2 is outside 3 to 9. The next number has 12 digits, and the last ends
        // in a letter.
        assertFalse(RegularUtils.phone("12812345678"));
        assertFalse(RegularUtils.phone("138123456789"));
        assertFalse(RegularUtils.phone("1381234567a"));
    }

    @Test
    public void bitmapAboveTheTextureLimitIsScaledDown() {
        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // A bitmap within the limit is expected back as the same object.
        assertSame(small, BitmapUtils.compressImageByHardware(small));
        // An 8000 px width is expected to shrink to more than 1000 px, with the 20:1 aspect kept
        // within 0.5.
        Bitmap large = BitmapUtils.compressImageByHardware(Bitmap.createBitmap(8000, 400, Bitmap.Config.ARGB_8888));
        assertTrue(large.getWidth() < 8000 && large.getWidth() > 1000);
        assertEquals(8000f / 400f, (float) large.getWidth() / large.getHeight(), 0.5f);
    }

    @Test
    public void imagesShowThePlaceholderAndGoodsAreRounded() {
        Activity activity = activity();
        ImageView view = new ImageView(activity);
        // No image sits behind this address, so the view is expected to end up with img_default.
        // waitFor polls because loading runs off the main thread.
        DisplayImageUtils.display(activity, "https://img.example/none.jpg", view);
        AppTestBase.waitFor(() -> view.getDrawable() != null);
        assertEquals(R.drawable.img_default, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Only checks that the goods-list variant runs without throwing.
        DisplayImageUtils.displayGoodsList(activity, "https://img.example/none.jpg", new ImageView(activity));

        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // Goes through BitmapTransformation's public transform, which hands the bitmap to the
        // overridden one with a 10 dp radius.
        Resource<Bitmap> rounded = new GlideRoundTransform(activity, 10)
                .transform(BitmapResource.obtain(square, new BitmapPoolAdapter()), 100, 100);
        // The corner pixel lies outside the rounded rect and is transparent, while the centre
        // keeps the source red.
        assertEquals(0, Color.alpha(rounded.get().getPixel(0, 0)));
        assertEquals(Color.RED, rounded.get().getPixel(50, 50));
    }

    @Test
    public void toastIsCentred() {
        ToastUtils.show(activity(), "居中");
        assertEquals("居中", ShadowToast.getTextOfLatestToast());
        // ToastUtils is expected to centre the toast.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    /**
     * Counts each hook, so the test sees how often BaseFragment calls them.
     */
    public static class CountingFragment extends BaseFragment {
        int views, data, lazy;

        @Override
        public int layoutId() {
            // Any existing layout will do for counting.
            return R.layout.pw_warn;
        }

        @Override
        public void initView() {
            views++;
        }

        @Override
        public void initData() {
            data++;
        }

        @Override
        public void initDataLazy() {
            lazy++;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void fragmentInitialisesOnceAndLoadsLazilyWhenShown() {
        FragmentActivity activity = (FragmentActivity) activity();
        CountingFragment early = new CountingFragment();
        // A visible hint before the fragment is added must not trigger the lazy load.
        early.setUserVisibleHint(true);
        assertEquals(0, early.lazy);
        CountingFragment fragment = new CountingFragment();
        // commitNow runs the add at once, so the counts can be checked on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, fragment.views);
        assertEquals(1, fragment.data);
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        // Each switch to visible loads again: two true hints give lazy = 2, and the false hint
        // between them adds nothing.
        fragment.setUserVisibleHint(true);
        assertEquals(2, fragment.lazy);
    }
}
