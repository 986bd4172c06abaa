/*
 * Robolectric tests for the order and payment screens: ConfirmOrderActivity, EditAddressActivity,
 * PayActivity together with the Pingpp PaymentActivity, PaySuccessActivity and
 * OrderCancelActivity, all against AppTestBase's server. confirm() starts the confirm screen with
 * a product and its money bean. address() feeds an edited address back as a result, and
 * payScreen() chains both into a started PayActivity. Pingpp.answerForTest sets the answer the
 * payment activity gives. unpaid() resets it to fail after each test, so a success set in one test
 * does not carry into the next.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.zentera.stub.ApiServer;
import com.zentera.trytry.global.Constant;
import com.zentera.trytry.mine.activity.EditAddressActivity;
import com.zentera.trytry.order.activity.ConfirmOrderActivity;
import com.zentera.trytry.order.activity.OrderCancelActivity;
import com.zentera.trytry.order.activity.PayActivity;
import com.zentera.trytry.order.activity.PaySuccessActivity;
import com.zentera.trytry.order.bean.ConfirmOrderRespBean;
import com.zentera.trytry.mine.activity.MineActivity;
import com.zentera.trytry.product.activity.ProductListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderTest extends AppTestBase {
    /**
     * Product ids sent as GOODS_ID. After a cancel, the tests check the server's stock for BAG.
     */
    private static final String BAG = "9788495564", SCARF = "9788495565", WATCH = "9788495566";

    @After
    public void unpaid() {
        Pingpp.answerForTest("fail");
    }

    /**
     * Package-visible so that MineTest can reuse it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ConfirmOrderActivity confirm(String productId, ConfirmOrderRespBean money) {
        Intent intent = new Intent().putExtra(Constant.Companion.getGOODS_ID(), productId)
                .putExtra(Constant.Companion.getPRODUCT_NAME(), "经典托特包")
                .putExtra(Constant.Companion.getPRODUCT_IMG(), "https://img.example/p1-1.jpg")
                .putExtra(Constant.Companion.getORDER_MONEY(), money);
        return start(ConfirmOrderActivity.class, intent);
    }

    /** Fills the address through EditAddressActivity's answer, as it comes back from the editor. */
    private static void address(ConfirmOrderActivity confirm) {
        // The click must start EditAddressActivity; its answer is then delivered as if that editor
        // had returned it.
        click(confirm, R.id.tvAddAddress);
        Intent edit = nextStarted(confirm);
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        Intent result = new Intent().putExtra(Constant.Companion.getCONSIGNEE(), "张三")
                .putExtra(Constant.Companion.getMOBILE(), "13800000001")
                .putExtra(Constant.Companion.getADDRESS(), "北京市 北京市 朝阳区 建国路1号");
        // Robolectric's receiveResult hands the extras to the confirm screen's onActivityResult
        // with RESULT_OK.
        shadowOf(confirm).receiveResult(edit, Activity.RESULT_OK, result);
    }

    private static String dialogText() {
        PopupWindow[] popup = new PopupWindow[1];
        // The popup is assigned inside the wait condition, so the popup read afterwards is the
        // same one that was showing. btnNegative is pressed before returning.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing());
        String text = ((TextView) popup[0].getContentView().findViewById(R.id.tvMsg)).getText().toString();
        popup[0].getContentView().findViewById(R.id.btnNegative).performClick();
        return text;
    }

    @Test
    public void confirmOrderSubmitsAndOpensThePayScreen() {
        login("token-ready");
        // The bean (7, 12f, 99f, 500f) shows as 7 days, freight 12, order money 99 and deposit
        // 500. The total is 99 + 500 + 12 = 611, and because money is due the button reads as pay.
        ConfirmOrderActivity confirm = confirm(BAG, new ConfirmOrderRespBean(7, 12f, 99f, 500f));
        assertEquals("¥ 99.00", text(confirm, R.id.tvOrderMoney));
        assertEquals("¥ 500.00", text(confirm, R.id.tvCashPledge));
        assertEquals("¥ 12.00", text(confirm, R.id.tvFreight));
        assertEquals("¥ 611.00", text(confirm, R.id.tvTotalMoney));
        assertEquals("试用期 7 天", text(confirm, R.id.tvDuration));
        assertEquals("去支付", text(confirm, R.id.btnSubmitOrder));
        click(confirm, R.id.tvDurationTip);
        assertEquals("商品可试用 7 天，到期前请归还或购买", dialogText());

        // Submitting before an address exists shows the address prompt instead of creating an
        // order.
        click(confirm, R.id.btnSubmitOrder);
        assertEquals("请先填写收货地址", dialogText());
        address(confirm);
        assertEquals("收货人:张三", text(confirm, R.id.tvName));
        // Tapping the filled address reopens the editor with NAME and ADDRESS set.
        click(confirm, R.id.relHasAddress);
        Intent edit = nextStarted(confirm);
        assertEquals("张三", edit.getStringExtra(Constant.Companion.getNAME()));
        assertEquals("北京市 北京市 朝阳区 建国路1号", edit.getStringExtra(Constant.Companion.getADDRESS()));

        click(confirm, R.id.btnSubmitOrder);
        Intent pay = nextStarted(confirm);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries the order number the server just created, the 611 total and an
        // EXPIRE of 900. The order stores the receiver name and address that came back from the
        // editor.
        ApiServer.Order order = server.lastOrder();
        assertEquals(order.orderNo, pay.getLongExtra(Constant.Companion.getORDER_ID(), 0));
        assertEquals(611f, pay.getFloatExtra(Constant.Companion.getPAY_MONEY(), 0), 0f);
        assertEquals(900L, pay.getLongExtra(Constant.Companion.getEXPIRE(), 0));
        assertEquals("北京市 北京市 朝阳区 建国路1号", order.receiverAddress);
        assertEquals("张三", order.receiverName);
    }

    @Test
    public void confirmOrderBranches() {
        login("token-ready");
        // When every amount is zero, the button reads as submit and payment is skipped. The app
        // goes straight to PaySuccessActivity with the new order number.
        ConfirmOrderActivity free = confirm(SCARF, new ConfirmOrderRespBean(3, 0f, 0f, 0f));
        assertEquals("提交订单", text(free, R.id.btnSubmitOrder));
        address(free);
        click(free, R.id.btnSubmitOrder);
        Intent success = nextStarted(free);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(server.lastOrder().orderNo, success.getLongExtra(Constant.Companion.getORDER_ID(), 0));

        // The ready account now has an order in progress, so a second order is refused with a
        // dialog.
        ConfirmOrderActivity again = confirm(BAG, new ConfirmOrderRespBean(7, 12f, 99f, 500f));
        address(again);
        click(again, R.id.btnSubmitOrder);
        assertEquals("您有进行中的订单，完成后才能再次预约", dialogText());

        // Under token-new, submitting asks for an invitation code.
        login("token-new");
        ConfirmOrderActivity uninvited = confirm(BAG, new ConfirmOrderRespBean(7, 12f, 99f, 500f));
        address(uninvited);
        click(uninvited, R.id.btnSubmitOrder);
        assertEquals("试用需要邀请码，请先输入邀请码", dialogText());

        login("token-using");
        // The using account's order is marked complete before WATCH is ordered. The app then opens
        // OrderCancelActivity and passes the server's sold-out message as MSG.
        server.setOrderStatus(200270000001L, ApiServer.COMPLETE, 0, "已完成");
        ConfirmOrderActivity soldOut = confirm(WATCH, new ConfirmOrderRespBean(7, 12f, 199f, 1000f));
        address(soldOut);
        click(soldOut, R.id.btnSubmitOrder);
        Intent cancelled = nextStarted(soldOut);
        assertEquals(OrderCancelActivity.class.getName(), cancelled.getComponent().getClassName());
        assertEquals("手慢了，商品已被抢光，订单已取消", cancelled.getStringExtra(Constant.Companion.getMSG()));
    }

    @Test
    public void editAddressPicksTheAreaAndReturnsTheAddress() {
        // The three text fields are filled first; Save stays disabled until an area is picked.
        EditAddressActivity edit = start(EditAddressActivity.class, new Intent());
        ((EditText) edit.findViewById(R.id.etName)).setText("张三");
        ((EditText) edit.findViewById(R.id.etMobile)).setText("13800000001");
        ((EditText) edit.findViewById(R.id.etStreet)).setText("文三路 2号");
        assertTrue(!edit.findViewById(R.id.btnSave).isEnabled());
        click(edit, R.id.tvArea);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recyAddress);
        // Each pick in the sheet moves down one level, and two picks show the county tab. Tapping
        // the province tab hides the city and county tabs and the selected label. The three picks
        // after that choose a province, a city and a county.
        pick(list, 1);
        pick(list, 1);
        TextView county = sheet.findViewById(R.id.tvCountry);
        assertEquals(View.VISIBLE, county.getVisibility());
        sheet.findViewById(R.id.tvProvince).performClick();
        assertEquals(View.GONE, county.getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvCity).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvAddressSelected).getVisibility());
        pick(list, 2);
        pick(list, 0);
        pick(list, 0);
        sheet.findViewById(R.id.tvAddressSelected).performClick();
        // The chosen area is written back joined by spaces.
        assertEquals("浙江省 杭州市 西湖区", OrderTest.text(edit, R.id.tvArea));
        assertTrue(edit.findViewById(R.id.btnSave).isEnabled());
        ((EditText) edit.findViewById(R.id.etMobile)).setText("1380000000");
        // Setting ten digits in the mobile field, on the line above, disables Save again.
        assertTrue(!edit.findViewById(R.id.btnSave).isEnabled());
        ((EditText) edit.findViewById(R.id.etMobile)).setText("13800000001");
        // Eleven digits are restored before saving.
        click(edit, R.id.btnSave);
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // ADDRESS joins the area and the street with a space.
        assertEquals("浙江省 杭州市 西湖区 文三路 2号", result.getStringExtra(Constant.Companion.getADDRESS()));
        assertEquals("张三", result.getStringExtra(Constant.Companion.getCONSIGNEE()));

        // When the result is fed back with NAME, the fields refill. The first three parts become
        // the area and the rest becomes the street, keeping its own space.
        EditAddressActivity prefilled = start(EditAddressActivity.class, result.putExtra(Constant.Companion.getNAME(), "张三"));
        assertEquals("浙江省 杭州市 西湖区", OrderTest.text(prefilled, R.id.tvArea));
        assertEquals("文三路 2号", OrderTest.text(prefilled, R.id.etStreet));
        assertEquals("张三", OrderTest.text(prefilled, R.id.etName));
    }

    private static void pick(RecyclerView list, int position) {
        // Waits until the row is bound, clicks it, then idles the main looper so that the next
        // level is loaded before the next pick.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits an order for the bag as the ready account and opens the pay screen it leads to. */
    private PayActivity payScreen() {
        // The ready account has no order in progress, so submitting leads to PayActivity.
        login("token-ready");
        ConfirmOrderActivity confirm = confirm(BAG, new ConfirmOrderRespBean(7, 12f, 99f, 500f));
        address(confirm);
        click(confirm, R.id.btnSubmitOrder);
        return start(PayActivity.class, nextStarted(confirm));
    }

    /** Runs the Ping++ stand-in's activity that the pay screen started and hands its answer back. */
    private static void answerPayment(PayActivity pay) {
        // Builds the PaymentActivity that the pay screen started, from the same intent, and passes
        // its result code and result intent back to PayActivity.
        Intent payment = nextStarted(pay);
        Activity sdk = Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity.class, payment).setup().get();
        shadowOf(pay).receiveResult(payment, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    @Test
    public void payIsUnpaidThroughTheStandInAndCountsDown() {
        PayActivity pay = payScreen();
        // EXPIRE 900 is seconds, shown as 15:00 across four digit views. After 1750 ms of looper
        // time it reads 14:58.
        assertEquals("1", text(pay, R.id.tvMinFirst));
        assertEquals("5", text(pay, R.id.tvMinSecond));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1750));
        assertEquals("4", text(pay, R.id.tvMinSecond));
        assertEquals("5", text(pay, R.id.tvSecFirst));
        assertEquals("8", text(pay, R.id.tvSecSecond));
        click(pay, R.id.btnPayALi);
        answerPayment(pay);
        // answerForTest is still at fail here, so the reply brings up the payment-failed toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        long orderNo = server.lastOrder().orderNo;
        // Back cancels the same order on the server, and the bag's stock then reads 3.
        pay.onBackPressed();
        waitFor(pay::isFinishing);
        assertEquals(ApiServer.CANCELLED, server.lastOrder().status);
        assertEquals(orderNo, server.lastOrder().orderNo);
        assertEquals(3, server.stock(BAG));
    }

    @Test
    public void paySuccessPollsUntilTheServerHasThePayment() {
        PayActivity pay = payScreen();
        // A success answer alone opens nothing, even after 4 seconds. Only after markPaid does
        // PaySuccessActivity open, within 2 more seconds of looper time, with the 611 total.
        Pingpp.answerForTest("success");
        click(pay, R.id.btnPayWX);
        answerPayment(pay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shadowOf(pay).getNextStartedActivity() == null);
        server.markPaid(server.lastOrder().orderNo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent success = nextStarted(pay);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(611f, success.getFloatExtra(Constant.Companion.getPAY_MONEY(), 0), 0f);
    }

    @Test
    public void payTimesOutToOrderCancelled() {
        // An EXPIRE of 1 second runs out within 1200 ms. The screen then opens OrderCancelActivity
        // and finishes.
        PayActivity pay = start(PayActivity.class, new Intent().putExtra(Constant.Companion.getEXPIRE(), 1L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(OrderCancelActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paySuccessAndOrderCancelledLeadOn() {
        Intent intent = new Intent().putExtra(Constant.Companion.getPAY_MONEY(), 611f)
                .putExtra(Constant.Companion.getORDER_ID(), 200270000361L);
        PaySuccessActivity success = start(PaySuccessActivity.class, intent);
        assertEquals("¥ 611.00", text(success, R.id.tvPayMoney));
        // The 12-digit order number 200270000361 is shown in groups of four: 2002 7000 0361.
        assertEquals("订单号：2002 7000 0361", text(success, R.id.tvOrderId));
        // Back from the success screen opens MineActivity with SORCE PAGE_PAY_SUCCESS.
        success.onBackPressed();
        Intent mine = nextStarted(success);
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(Constant.Companion.getPAGE_PAY_SUCCESS(), mine.getIntExtra(Constant.Companion.getSORCE(), -1));

        OrderCancelActivity cancel = start(OrderCancelActivity.class, new Intent().putExtra(Constant.Companion.getMSG(), "已取消"));
        assertEquals("已取消", text(cancel, R.id.tvMsg));
        // btnBack opens ProductListActivity and finishes the cancel screen.
        click(cancel, R.id.btnBack);
        assertEquals(ProductListActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
        assertTrue(cancel.isFinishing());
    }
}
