/*
 * Tests the settings, account info, push settings, about and debug screens by starting each
 * activity, reading its views and checking the intents its clicks start. The text and started
 * helpers keep each assertion to one line, and tapLogo and editText drive the hidden password
 * dialog on the about screen. Login state comes from the inherited login helper; the tests show
 * that the settings rows, the account details and the debug exit button all follow that state.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lanbevan.common.utils.SPUtils;
import com.zentera.trytry.global.Config;
import com.zentera.trytry.global.Constant;
import com.zentera.trytry.index.activity.DebugActivity;
import com.zentera.trytry.login.activity.IDCardActivity;
import com.zentera.trytry.login.activity.LoginActivity;
import com.zentera.trytry.mine.activity.InfoActivity;
import com.zentera.trytry.net.RetrofitBuildUtils;
import com.zentera.trytry.order.activity.PayActivity;
import com.zentera.trytry.order.activity.PaySuccessActivity;
import com.zentera.trytry.set.activity.AboutActivity;
import com.zentera.trytry.set.activity.PushSetActivity;
import com.zentera.trytry.set.activity.SetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class SetTest extends AppTestBase {
    /**
     * Reads a TextView's current text as a String for assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and answers the class name of the activity the click started.
     */
    private static String started(Activity activity, int id) {
        click(activity, id);
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void settingsRowsFollowTheLoginAndOpenTheirScreens() {
        // Logged out, both the identity-verification row and the my-info row are hidden.
        SetActivity loggedOut = start(SetActivity.class, new Intent());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tvVerifyIDCard).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.linMyInfo).getVisibility());

        login("token-ready");
        // Logged in with a card id in the extra, the account counts as verified: the verify row
        // stays hidden and the info row shows.
        SetActivity verified = start(SetActivity.class, new Intent().putExtra(Constant.Companion.getCARD_ID(), "11010519491231002X"));
        assertEquals(View.GONE, verified.findViewById(R.id.tvVerifyIDCard).getVisibility());
        assertEquals(View.VISIBLE, verified.findViewById(R.id.linMyInfo).getVisibility());
        assertEquals(InfoActivity.class.getName(), started(verified, R.id.linMyInfo));
        assertEquals(PushSetActivity.class.getName(), started(verified, R.id.tvPushSet));
        assertEquals(AboutActivity.class.getName(), started(verified, R.id.tvAbout));

        // Logged in without a card id, the verify row shows, and the result handling below decides
        // whether it stays.
        SetActivity set = start(SetActivity.class, new Intent());
        assertEquals(View.VISIBLE, set.findViewById(R.id.tvVerifyIDCard).getVisibility());
        click(set, R.id.tvVerifyIDCard);
        Intent idCard = nextStarted(set);
        assertEquals(IDCardActivity.class.getName(), idCard.getComponent().getClassName());
        // The source extra tells the identity screen it was opened from settings; the default of
        // -1 exposes a missing extra.
        assertEquals(Constant.Companion.getPAGE_SET(), idCard.getIntExtra(Constant.Companion.getSORCE(), -1));
        // A cancelled result leaves the row visible, and only RESULT_OK hides it.
        shadowOf(set).receiveResult(idCard, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, set.findViewById(R.id.tvVerifyIDCard).getVisibility());
        shadowOf(set).receiveResult(idCard, Activity.RESULT_OK, null);
        assertEquals(View.GONE, set.findViewById(R.id.tvVerifyIDCard).getVisibility());
    }

    @Test
    public void myInfoShowsTheAccount() {
        login("token-ready");
        InfoActivity info = start(InfoActivity.class, new Intent());
        // Account data arrives from the server after start, so the wait for a non-empty mobile
        // number comes before any field is read.
        waitFor(() -> text(info, R.id.tvMobile).length() > 0);
        assertEquals("13800000001", text(info, R.id.tvMobile));
        assertEquals("张三", text(info, R.id.tvName));
        assertEquals("11010519491231002X", text(info, R.id.tvIDNum));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvVerify).getVisibility());

        login("token-new");
        InfoActivity unverified = start(InfoActivity.class, new Intent());
        waitFor(() -> text(unverified, R.id.tvMobile).length() > 0);
        // An unverified account shows the same placeholder for name and ID number and hides the
        // verified badge.
        assertEquals("未认证", text(unverified, R.id.tvName));
        assertEquals("未认证", text(unverified, R.id.tvIDNum));
        assertEquals(View.GONE, unverified.findViewById(R.id.tvVerify).getVisibility());
    }

    @Test
    public void pushSettingsFollowTheNotificationPermission() {
        PushSetActivity opened = start(PushSetActivity.class, new Intent());
        assertEquals("已开启", text(opened, R.id.tvPush));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start enabled under Robolectric; disabling them and starting a new
        // activity shows that the screen reads the setting when it starts.
        shadowOf(manager).setNotificationsEnabled(false);
        PushSetActivity closed = start(PushSetActivity.class, new Intent());
        assertEquals("已关闭", text(closed, R.id.tvPush));
        assertEquals("请在系统设置中开启通知，及时获取订单动态", text(closed, R.id.tvPushTip));
    }

    /** Taps the logo, the first tap after the given pause, the others at once. */
    private static AlertDialog tapLogo(AboutActivity about, int times, long pauseMillis) throws InterruptedException {
        // The pause comes before all the taps, so only the gap before the first tap can be long.
        Thread.sleep(pauseMillis);
        for (int i = 0; i < times; i++) {
            click(about, R.id.tvLogo);
        }
        // Answers Robolectric's latest dialog, so null means no dialog has opened yet in this
        // test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText editText(View view) {
        // Depth-first search of the view tree for the first EditText; it answers null when there
        // is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the loop condition makes a view that is not a group end the loop
        // at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aboutOpensTheDebugScreenAfterFiveQuickTapsAndThePassword() throws Exception {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals("版本 0.1", text(about, R.id.tvVersion));
        assertNull(tapLogo(about, 4, 0));
        // The 1100 ms pause makes the four earlier taps stop counting, so four more still show no
        // dialog; the single tap that follows is the fifth quick one and opens it.
        assertNull(tapLogo(about, 4, 1100));
        AlertDialog wrong = tapLogo(about, 1, 0);
        editText(wrong.getWindow().getDecorView()).setText("guess");
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts no activity.
        assertNull(shadowOf(about).getNextStartedActivity());

        // Five new quick taps open a fresh dialog instead of showing the old one again.
        AlertDialog right = tapLogo(about, 5, 0);
        assertTrue(right != wrong);
        editText(right.getWindow().getDecorView()).setText("trytry888");
        right.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(DebugActivity.class.getName(), nextStarted(about).getComponent().getClassName());
    }

    @Test
    public void debugSwitchesTheHostAndOpensItsShortcuts() {
        login("token-ready");
        DebugActivity debug = start(DebugActivity.class, new Intent());
        ((Switch) debug.findViewById(R.id.swAddress)).setChecked(true);
        assertTrue(SPUtils.getBoolean(Constant.Companion.getIS_TEST(), false));
        assertNull(SPUtils.getString(Constant.Companion.getTOKEN()));
        assertEquals(Config.Companion.getBASE_URL_TEST(), RetrofitBuildUtils.Companion.retrofitBuild(debug).baseUrl().toString());

        click(debug, R.id.btnPay);
        Intent pay = nextStarted(debug);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // A delta of 0 requires the pay amount extra to be exactly 100.
        assertEquals(100f, pay.getFloatExtra(Constant.Companion.getPAY_MONEY(), 0f), 0f);
        assertEquals(PaySuccessActivity.class.getName(), started(debug, R.id.btnPaySuccess));
        assertEquals(LoginActivity.class.getName(), started(debug, R.id.btnLogin));

        // Logging in again gives the exit button a token to clear, which the last assertion
        // checks.
        login("token-ready");
        assertEquals(LoginActivity.class.getName(), started(debug, R.id.btnExit));
        assertNull(SPUtils.getString(Constant.Companion.getTOKEN()));
    }
}
