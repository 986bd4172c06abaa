/*
 * Robolectric tests for the MineActivity account screen and for LogisticsActivity, run against
 * AppTestBase's server. Most tests first log in with a token and set the status and warning of the
 * order USING through server.setOrderStatus. They then start a fresh MineActivity with mine() or
 * mineWithStatus() and wait for the server-loaded texts before checking the order card, the option
 * button and where taps lead. Reading text reuses OrderTest.text.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentera.trytry.global.Constant;
import com.zentera.trytry.global.Params;
import com.zentera.trytry.login.activity.LoginActivity;
import com.zentera.trytry.mine.activity.MineActivity;
import com.zentera.trytry.order.activity.LogisticsActivity;
import com.zentera.trytry.product.activity.ProductListActivity;
import com.zentera.trytry.set.activity.SetActivity;
import com.zentera.trytry.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTest extends AppTestBase {
    /**
     * Order number of the in-use order. Tests change its status on the server and expect it back
     * as ORDER_ID in the logistics intent.
     */
    private static final long USING = 200270000001L;

    private static MineActivity mine() {
        MineActivity mine = start(MineActivity.class, new Intent());
        // Waits until both the mobile and the order status have loaded. Callers use it only for
        // statuses that show the order card; mineWithStatus handles the card being hidden.
        waitFor(() -> OrderTest.text(mine, R.id.tvMobile).length() > 0 && OrderTest.text(mine, R.id.tvOrderStatus).length() > 0);
        return mine;
    }

    @Test
    public void loggedOutShowsOnlyTheLoginEntry() {
        Params.INSTANCE.setFaqUrl("https://h5.example/faq.html");
        Params.INSTANCE.setWechatNo("trytry-service");
        // When no one is logged in, only tvLogin shows and the info and order sections are hidden.
        // The service field shows the value set with setWechatNo.
        MineActivity mine = start(MineActivity.class, new Intent().putExtra(Constant.Companion.getSORCE(), Constant.Companion.getPAGE_PAY_SUCCESS()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvLogin).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.linMyInfo).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.linOrder).getVisibility());
        assertEquals("trytry-service", OrderTest.text(mine, R.id.tvServicePhone));
        click(mine, R.id.tvLogin);
        assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        click(mine, R.id.tvFAQ);
        assertEquals(WebActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        click(mine, R.id.ivProductList);
        assertEquals(ProductListActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        // For a screen started with SORCE PAGE_PAY_SUCCESS, back opens ProductListActivity.
        mine.onBackPressed();
        assertEquals(ProductListActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void orderInUseIsReturnedAndItsLogisticsShown() {
        login("token-using");
        MineActivity mine = mine();
        assertEquals("13800000004", OrderTest.text(mine, R.id.tvMobile));
        assertEquals("李四", OrderTest.text(mine, R.id.tvName));
        // The avatar is the man image, compared by the resource it was created from.
        assertEquals(R.mipmap.img_sex_man, shadowOf(((ImageView) mine.findViewById(R.id.ivAvatar)).getDrawable()).getCreatedFromResId());
        assertEquals("使用中", OrderTest.text(mine, R.id.tvOrderStatus));
        assertEquals("试用期还剩 3 天", OrderTest.text(mine, R.id.tvMsg));
        assertEquals("提前归还", OrderTest.text(mine, R.id.tvOption));
        click(mine, R.id.tvSet);
        // Settings receives the ID card number as CARD_ID.
        assertEquals("110101199003077774", nextStarted(mine).getStringExtra(Constant.Companion.getCARD_ID()));

        // tvOption on an in-use order asks for an early return. The card then moves to the
        // waiting-for-pickup status and hides the option.
        click(mine, R.id.tvOption);
        waitFor(() -> OrderTest.text(mine, R.id.tvOrderStatus).equals("待取件"));
        assertEquals("已申请归还，等待快递员取件", OrderTest.text(mine, R.id.tvPackaging));
        assertEquals(View.GONE, mine.findViewById(R.id.tvOption).getVisibility());

        // Status 8 with warn 0 shows as returning. There, the option opens LogisticsActivity for
        // this order.
        server.setOrderStatus(USING, 8, 0, "快递员已取件");
        MineActivity sending = mine();
        assertEquals("归还中", OrderTest.text(sending, R.id.tvOrderStatus));
        click(sending, R.id.tvOption);
        Intent logisticsIntent = nextStarted(sending);
        assertEquals(LogisticsActivity.class.getName(), logisticsIntent.getComponent().getClassName());
        assertEquals(USING, logisticsIntent.getLongExtra(Constant.Companion.getORDER_ID(), 0));

        LogisticsActivity logistics = start(LogisticsActivity.class, logisticsIntent);
        RecyclerView list = logistics.findViewById(R.id.recyLogistics);
        // Waits for five entries and for position 0 to be laid out. That row carries the message
        // set last through setOrderStatus and is drawn with the green text and the green dot.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("快递员已取件", ((TextView) newest.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(logistics.getResources().getColor(R.color.green), ((TextView) newest.findViewById(R.id.tvMsg)).getCurrentTextColor());
        assertEquals(R.drawable.dot_green_logistics, shadowOf(((ImageView) newest.findViewById(R.id.ivDot)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, logistics.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void everyOrderStatusHasItsCard() {
        login("token-using");
        // Each row is {status, warn, expected status text, expected tvOption visibility}. For
        // example, {5, 3, ...} is status 5 with warn 3, and its option shows.
        Object[][] cards = {
                {1, 0, "待发货", View.GONE}, {2, 0, "已发货", View.VISIBLE}, {4, 0, "派送中", View.VISIBLE},
                {5, 1, "即将到期", View.VISIBLE}, {5, 2, "已到期", View.VISIBLE}, {5, 3, "已逾期", View.VISIBLE},
                {5, -1, "已签收", View.GONE}, {10, 0, "仓库已签收", View.GONE}, {13, 0, "已完成", View.GONE}};
        for (Object[] card : cards) {
            server.setOrderStatus(USING, (int) card[0], (int) card[1], "状态 " + card[0]);
            MineActivity mine = mine();
            assertEquals(card[2], OrderTest.text(mine, R.id.tvOrderStatus));
            // The message prefix names the failing row, since all rows share one loop.
            assertEquals(card[2] + " option", card[3], mine.findViewById(R.id.tvOption).getVisibility());
        }
        // Status 6 hides the whole order card.
        assertEquals("您的试用已逾期，请尽快归还", OrderTest.text(mineWithStatus(5, 3), R.id.tvMsg));
        assertEquals(View.GONE, mineWithStatus(6, 0).findViewById(R.id.linOrder).getVisibility());
    }

    @Test
    public void returnButtonShowsAgainWhenTheOrderGoesInUse() {
        login("token-using");
        server.setOrderStatus(USING, 1, 0, "已支付");
        // Keeps the controller so the same activity can be paused and resumed. After the resume
        // the card shows the new status and the option appears again.
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        waitFor(() -> OrderTest.text(mine, R.id.tvOrderStatus).equals("待发货"));
        server.setOrderStatus(USING, 5, 0, "已签收");
        controller.pause().resume();
        waitFor(() -> OrderTest.text(mine, R.id.tvOrderStatus).equals("使用中"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvOption).getVisibility());
    }

    /**
     * Sets the status, starts the screen and waits until either the order card is hidden or a
     * status text has loaded. Without the hidden-card case, a status such as 6 would never satisfy
     * the wait.
     */
    private MineActivity mineWithStatus(int status, int warn) {
        server.setOrderStatus(USING, status, warn, "");
        MineActivity mine = start(MineActivity.class, new Intent());
        waitFor(() -> OrderTest.text(mine, R.id.tvMobile).length() > 0);
        waitFor(() -> mine.findViewById(R.id.linOrder).getVisibility() == View.GONE || OrderTest.text(mine, R.id.tvOrderStatus).length() > 0);
        return mine;
    }

    @Test
    public void logisticsWithoutEntriesShowsTheEmptyText() {
        login("token-invited");
        // Order 200270000002 has no logistics entries, so the empty text shows and the list is
        // hidden.
        LogisticsActivity logistics = start(LogisticsActivity.class, new Intent().putExtra(Constant.Companion.getORDER_ID(), 200270000002L));
        waitFor(() -> logistics.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, logistics.findViewById(R.id.recyLogistics).getVisibility());
    }
}
