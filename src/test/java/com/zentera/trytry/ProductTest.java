/*
 * Drives the guide, product list, product details, order button and web page activities under
 * Robolectric against the API server held in the inherited `server` field, asserting what each
 * screen shows and which activity intent it starts. The productList and details helpers start an
 * activity and then wait until its request has filled the views, so the assertions that follow
 * read loaded data rather than an empty layout. The order tests first call login with a token
 * string, and each token leads the order button to a different outcome: the confirm page, an
 * in-progress prompt, an invite-code prompt or an identity prompt.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbevan.common.utils.SPUtils;
import com.zentera.stub.ApiServer;
import com.zentera.trytry.global.Constant;
import com.zentera.trytry.global.Params;
import com.zentera.trytry.index.activity.GuideActivity;
import com.zentera.trytry.login.activity.IDCardActivity;
import com.zentera.trytry.login.activity.InviteCodeActivity;
import com.zentera.trytry.login.activity.LoginActivity;
import com.zentera.trytry.mine.activity.MineActivity;
import com.zentera.trytry.order.activity.ConfirmOrderActivity;
import com.zentera.trytry.order.bean.ConfirmOrderRespBean;
import com.zentera.trytry.product.activity.ProductDetailsActivity;
import com.zentera.trytry.product.activity.ProductListActivity;
import com.zentera.trytry.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The 1600dp-high window lets the RecyclerView lay out all five list rows at once;
 * findViewHolderForAdapterPosition returns null for any row that has not been laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class ProductTest extends AppTestBase {
    /**
     * Goods ids used as extras: per the assertions below, BAG is an orderable product and WATCH is
     * shown as sold out.
     */
    private static final String BAG = "9788495564", WATCH = "9788495566";

    @Test
    public void guideShowsThreePagesAndTheLastOpensTheProductList() {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        LinearLayout dots = guide.findViewById(R.id.linIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals("精选好物", ((TextView) pager.getChildAt(0).findViewById(R.id.tvGuideTitle)).getText().toString());
        // Passing false for smooth scrolling switches the page at once, so the indicator dots can
        // be checked right after the call without running an animation.
        pager.setCurrentItem(1, false);
        assertEquals(R.drawable.bg_indicator_guide_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_indicator_guide_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Reaching the last page (index 2 of 3) is what stores the first-launch flag as 1, starts
        // the product list and finishes the guide, as the three assertions that follow check.
        pager.setCurrentItem(2, false);
        assertEquals(1, SPUtils.getInt(Constant.Companion.getIS_FIRST(), 0));
        assertEquals(ProductListActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * Waits for five adapter items and a bound holder at position 4, the last row, so callers can
     * read every row; position 0 is the header, 2 the bag and 4 the watch.
     */
    private static ProductListActivity productList() {
        ProductListActivity list = start(ProductListActivity.class, new Intent());
        RecyclerView recycler = list.findViewById(R.id.recyGoods);
        waitFor(() -> recycler.getAdapter().getItemCount() == 5 && recycler.findViewHolderForAdapterPosition(4) != null);
        return list;
    }

    @Test
    public void productListShowsHeaderBannerAndProducts() {
        // Set before the list starts; the intent from the header's guide link must carry exactly
        // this URL.
        Params.INSTANCE.setTryGuideUrl("https://h5.example/guide.html");
        ProductListActivity list = productList();
        RecyclerView recycler = list.findViewById(R.id.recyGoods);
        View header = recycler.findViewHolderForAdapterPosition(0).itemView;
        // With the test-host flag off, the test label stays INVISIBLE;
        // productListReloadsOnResumeAndShowsTheTestLabel covers the VISIBLE case.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.tvIsTest).getVisibility());
        View bag = recycler.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("COACH\n蔻驰", ((TextView) bag.findViewById(R.id.tvName)).getText().toString());
        assertEquals("¥ 2,880", ((TextView) bag.findViewById(R.id.tvPrice)).getText().toString());
        // ivEmpty is GONE on the orderable bag row and VISIBLE on the sold-out watch row, the flag
        // that tells the two apart in the list.
        assertEquals(View.GONE, bag.findViewById(R.id.ivEmpty).getVisibility());
        View watch = recycler.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, watch.findViewById(R.id.ivEmpty).getVisibility());

        // Each click is checked by reading the started intent right after it, so every assertion
        // sees only the intent its own click produced.
        bag.performClick();
        Intent details = nextStarted(list);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(BAG, details.getStringExtra(Constant.Companion.getGOODS_ID()));
        header.findViewById(R.id.tvGuide).performClick();
        Intent web = nextStarted(list);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/guide.html", web.getStringExtra(Constant.Companion.getWEB_URL()));
        click(list, R.id.ivMine);
        assertEquals(MineActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void productListReloadsOnResumeAndShowsTheTestLabel() {
        // An ActivityController is used instead of start so the same instance can be paused and
        // resumed, which is what triggers a reload.
        ActivityController<ProductListActivity> controller = Robolectric.buildActivity(ProductListActivity.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recyGoods);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        SPUtils.putBoolean(Constant.Companion.getIS_TEST(), true);
        // Turning the test flag on while pointing the test base URL at the running server keeps
        // the reload answerable while it is made against the test host.
        System.setProperty("trytry.baseUrlTest", System.getProperty("trytry.baseUrlLive"));
        controller.pause().resume();
        // The header label turning VISIBLE is the sign that the reload after resume ran with the
        // flag on.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvIsTest).getVisibility() == View.VISIBLE);
        // With the server stopped, the next reload fails and the screen reports it with a toast,
        // which the wait below looks for.
        server.stop();
        controller.pause().resume();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Sends the goods id in the GOODS_ID extra and waits until tvName has text, which marks the
     * details answer as applied.
     */
    private static ProductDetailsActivity details(String productId) {
        Intent intent = new Intent().putExtra(Constant.Companion.getGOODS_ID(), productId);
        ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
        waitFor(() -> ((TextView) details.findViewById(R.id.tvName)).length() > 0);
        return details;
    }

    @Test
    public void productDetailsFillThePage() {
        ProductDetailsActivity details = details(BAG);
        assertEquals("经典托特包", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals("专柜同款", ((TextView) details.findViewById(R.id.tvPriceTip)).getText().toString());
        assertEquals("参考价 ¥ 3,200", ((TextView) details.findViewById(R.id.tvReferencePrice)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivZenteraIdentify).getVisibility());
        // From the bag's data: four property rows and one detail picture, and a banner of two
        // images, hence two indicator dots.
        assertEquals(4, ((ViewGroup) details.findViewById(R.id.linProperty)).getChildCount());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.linDetailsPic)).getChildCount());
        LinearLayout dots = details.findViewById(R.id.linIndicator);
        assertEquals(2, dots.getChildCount());
        ((ViewPager) details.findViewById(R.id.vpBanner)).setCurrentItem(1, false);
        assertEquals(R.drawable.bg_indicator_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // Only an orderable product leaves the order button enabled; compare WATCH below.
        assertTrue(details.findViewById(R.id.btnOrder).isEnabled());
        click(details, R.id.ivBack);
        assertTrue(details.isFinishing());
    }

    @Test
    public void soldOutProductCannotBeOrdered() {
        ProductDetailsActivity details = details(WATCH);
        Button order = details.findViewById(R.id.btnOrder);
        // For a sold-out product the button is disabled, its text is replaced and the price tip is
        // hidden.
        assertFalse(order.isEnabled());
        assertEquals("暂时缺货", order.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tvPriceTip).getVisibility());
    }

    @Test
    public void orderWithoutLoginOpensLogin() {
        ProductDetailsActivity details = details(BAG);
        click(details, R.id.btnOrder);
        // Without a login, the order button opens the login screen instead of asking for an order
        // preview.
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void orderPreviewOpensConfirmOrder() {
        // The token picks the server answer in which the preview succeeds.
        login("token-ready");
        ProductDetailsActivity details = details(BAG);
        click(details, R.id.btnOrder);
        Intent confirm = nextStarted(details);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("经典托特包", confirm.getStringExtra(Constant.Companion.getPRODUCT_NAME()));
        assertEquals("https://img.example/p1-1.jpg", confirm.getStringExtra(Constant.Companion.getPRODUCT_IMG()));
        assertEquals(BAG, confirm.getStringExtra(Constant.Companion.getGOODS_ID()));
        // The amounts travel as one Serializable bean; assertEquals relies on its equals to
        // compare all four values.
        ConfirmOrderRespBean money = (ConfirmOrderRespBean) confirm.getSerializableExtra(Constant.Companion.getORDER_MONEY());
        assertEquals(new ConfirmOrderRespBean(7, 12f, 99f, 500f), money);
    }

    @Test
    public void orderBeforeTheDetailsHaveLoadedDoesNothing() throws Exception {
        login("token-ready");
        // Stopping the server first makes the details request fail, so the page never gets its
        // product data.
        server.stop();
        ProductDetailsActivity details = start(ProductDetailsActivity.class, new Intent().putExtra(Constant.Companion.getGOODS_ID(), BAG));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server = new ApiServer("stubs/server/data.json");
        // A new server on a free port (0) with the URL updated means any request the click sends
        // could be answered; the test checks that the button still starts nothing.
        System.setProperty("trytry.baseUrlLive", server.start(0));
        click(details, R.id.btnOrder);
        // The real-time sleep gives any off-thread network answer time to arrive, and idling the
        // main looper then runs whatever it posted, so an empty start queue afterwards means
        // nothing was started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Opens the dialog the order button leads to and answers its text, positive button clicked. */
    static String dialogAfterClick(android.app.Activity activity, int button) {
        click(activity, button);
        // A one-element array lets the lambda store the popup it finds, since lambdas may only
        // capture effectively final locals.
        PopupWindow[] popup = new PopupWindow[1];
        // Waits for the latest popup of the application to exist and be showing before reading its
        // message.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        View content = popup[0].getContentView();
        String text = ((TextView) content.findViewById(R.id.tvMsg)).getText().toString();
        // Clicking the positive button may itself start an activity, as the invite-code and
        // identity cases check through nextStarted.
        content.findViewById(R.id.btnPositive).performClick();
        return text;
    }

    @Test
    public void orderPreviewRefusalsShowTheirPrompts() {
        // Each login token below leads the same order click to a different refusal dialog.
        login("token-using");
        ProductDetailsActivity details = details(BAG);
        assertEquals("您有进行中的订单，完成后才能再次预约", dialogAfterClick(details, R.id.btnOrder));

        login("token-new");
        details = details(BAG);
        assertEquals("试用需要邀请码，请先输入邀请码", dialogAfterClick(details, R.id.btnOrder));
        Intent invite = nextStarted(details);
        assertEquals(InviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        // The default of -1 makes a missing NEED_VERIFY extra fail the check instead of matching.
        assertEquals(1, invite.getIntExtra(Constant.Companion.getNEED_VERIFY(), -1));

        login("token-invited");
        details = details(BAG);
        assertEquals("您还没有实名认证", dialogAfterClick(details, R.id.btnOrder));
        assertEquals(IDCardActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void webPageLoadsItsUrlAndBackCloses() {
        Intent intent = new Intent().putExtra(Constant.Companion.getWEB_URL(), "https://h5.example/faq.html");
        WebActivity web = start(WebActivity.class, intent);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this checks the
        // extra reached the page without any real loading.
        assertEquals("https://h5.example/faq.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNull(((Toolbar) web.findViewById(R.id.toolBar)).getTitle());
        // The toolbar's left text acts as the back control and finishes the page.
        click(web, R.id.tvTitleLeft);
        assertTrue(web.isFinishing());
    }
}
