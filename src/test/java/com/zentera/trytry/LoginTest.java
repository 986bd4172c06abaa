/*
 * Robolectric tests that drive sign-in through LoginActivity, InviteCodeActivity and
 * IDCardActivity against the shared server from AppTestBase. Each test checks which screen comes
 * next, which buttons turn on as fields fill, and which warnings appear. Before a screen starts, a
 * test either runs logIn with a mobile number or calls AppTestBase.login with a token. The number
 * or token picks the account the server answers for, and that account's state decides where the
 * flow goes. The small static helpers read text, type into fields, read the underline drawable of
 * a field and fetch the latest popup.
 */
package com.zentera.trytry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbevan.common.utils.SPUtils;
import com.zentera.trytry.global.Constant;
import com.zentera.trytry.global.Params;
import com.zentera.trytry.login.activity.IDCardActivity;
import com.zentera.trytry.login.activity.InviteCodeActivity;
import com.zentera.trytry.login.activity.LoginActivity;
import com.zentera.trytry.net.Login;
import com.zentera.trytry.net.RetrofitBuildUtils;
import com.zentera.trytry.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTestBase {
    /**
     * Casts the view to TextView, so an id that names any other kind of view fails with
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Index 3 of getCompoundDrawables is the bottom drawable, the underline. The returned resource
     * id lets tests tell bg_et_error from the normal bg_et.
     */
    private static int underline(Activity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[3]).getCreatedFromResId();
    }

    /**
     * This can be null before any popup exists, or it can be an older popup that is already
     * dismissed. Callers therefore check both null and isShowing.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sends a code to the number, types what the server sent, accepts the protocol and logs in. */
    private LoginActivity logIn(String mobile) {
        // Starts a fresh login screen each time, so one test can log in twice, with two numbers,
        // without the two runs sharing state.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.etPhone, mobile);
        click(login, R.id.tvSendAuthCode);
        // Waits for two things: the server must have recorded a code for this number, and the send
        // button must show the countdown suffix. The code typed next is then the one just sent.
        waitFor(() -> server.lastSmsCode(mobile) != null && text(login, R.id.tvSendAuthCode).endsWith("秒后重发"));
        type(login, R.id.etAuthCode, server.lastSmsCode(mobile));
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        // The checkbox is ticked on the line above because the login button stays disabled until
        // the protocol box is checked, as buttonsFollowTheFieldsAndTheCountdownEnds shows.
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void newUserLogsInAndIsSentToTheInvitationCode() {
        LoginActivity login = logIn("13912345678");
        // For 13912345678 the server's answer makes the app open InviteCodeActivity and finish the
        // login screen.
        Intent next = nextStarted(login);
        assertEquals(InviteCodeActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing SORCE extra fail the comparison, so this proves
        // PAGE_LOGIN was actually passed.
        assertEquals(Constant.Companion.getPAGE_LOGIN(), next.getIntExtra(Constant.Companion.getSORCE(), -1));
        assertTrue(login.isFinishing());
        assertTrue(SPUtils.getString(Constant.Companion.getTOKEN()).length() > 0);
        // Builds a login call with an already percent-encoded argument and checks the URL has no
        // query string, so the argument is not sent as a query parameter.
        assertNull(RetrofitBuildUtils.Companion.retrofitBuild(login).create(Login.class).login("%7B%7D").request().url().query());
    }

    @Test
    public void invitedUserGoesToTheIdCardStepAndAReadyUserReturnsOk() {
        // This number leads to IDCardActivity with SORCE set to PAGE_LOGIN. The second number,
        // 13800000001, instead finishes the login screen with RESULT_OK.
        LoginActivity login = logIn("13800000003");
        Intent next = nextStarted(login);
        assertEquals(IDCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.Companion.getPAGE_LOGIN(), next.getIntExtra(Constant.Companion.getSORCE(), -1));

        LoginActivity ready = logIn("13800000001");
        // The screen finishes only after the server's reply is handled, so the test polls instead
        // of asserting right away.
        waitFor(ready::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ready).getResultCode());
    }

    @Test
    public void buttonsFollowTheFieldsAndTheCountdownEnds() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Ten digits keep the send button disabled and eleven digits enable it.
        type(login, R.id.etPhone, "1381234567");
        assertFalse(login.findViewById(R.id.tvSendAuthCode).isEnabled());
        type(login, R.id.etPhone, "13812345678");
        assertTrue(login.findViewById(R.id.tvSendAuthCode).isEnabled());
        // With the protocol ticked, three code digits keep login disabled and four enable it.
        // Unticking the protocol (the line after the enable check) disables it again.
        type(login, R.id.etAuthCode, "123");
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.etAuthCode, "1234");
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(false);
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());

        // No code is typed for this send; the test only needs the countdown to start.
        click(login, R.id.tvSendAuthCode);
        waitFor(() -> text(login, R.id.tvSendAuthCode).endsWith("秒后重发"));
        assertFalse(login.findViewById(R.id.tvSendAuthCode).isEnabled());
        // Moving the main looper ahead 61 seconds covers the whole countdown. The button then
        // shows the resend text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(login, R.id.tvSendAuthCode));
        assertTrue(login.findViewById(R.id.tvSendAuthCode).isEnabled());
    }

    @Test
    public void wrongCodeShowsTheWarningUntilTheNextEdit() {
        // The URL is set in Params before the screen starts, and the protocol link later hands
        // this exact value to WebActivity as WEB_URL.
        Params.INSTANCE.setAgreementUrl("https://h5.example/agreement.html");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.etPhone, "13812345678");
        // The server rejects 0000, so the login click shows the warning popup and stores no token.
        type(login, R.id.etAuthCode, "0000");
        ((CheckBox) login.findViewById(R.id.cbProtocol)).setChecked(true);
        click(login, R.id.btnLogin);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("验证码错误", ((TextView) latestPopup().getContentView().findViewById(R.id.tvWarn)).getText().toString());
        assertEquals(R.drawable.bg_et_error, underline(login, R.id.etAuthCode));
        // Any edit to the code field dismisses the warning and puts back the normal underline.
        type(login, R.id.etAuthCode, "000");
        assertFalse(latestPopup().isShowing());
        assertEquals(R.drawable.bg_et, underline(login, R.id.etAuthCode));
        // The failed login left no token in SPUtils.
        assertNull(SPUtils.getString(Constant.Companion.getTOKEN()));

        click(login, R.id.tvProtocol);
        Intent web = nextStarted(login);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/agreement.html", web.getStringExtra(Constant.Companion.getWEB_URL()));
        // tvClose finishes the login screen directly.
        click(login, R.id.tvClose);
        assertTrue(login.isFinishing());
    }

    @Test
    public void invitationCodeOpensTheIdCardStep() {
        // Stores the token that the invitation request will carry.
        login("token-new");
        Intent intent = new Intent().putExtra(Constant.Companion.getSORCE(), Constant.Companion.getPAGE_LOGIN());
        InviteCodeActivity invite = start(InviteCodeActivity.class, intent);
        // Two characters keep Next disabled and four enable it. The server refuses NOPE, which
        // brings up the invalid-code warning and the error underline.
        type(invite, R.id.etInviteCode, "TR");
        assertFalse(invite.findViewById(R.id.btnNext).isEnabled());
        type(invite, R.id.etInviteCode, "NOPE");
        assertTrue(invite.findViewById(R.id.btnNext).isEnabled());
        click(invite, R.id.btnNext);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("邀请码无效", ((TextView) latestPopup().getContentView().findViewById(R.id.tvWarn)).getText().toString());
        assertEquals(R.drawable.bg_et_error, underline(invite, R.id.etInviteCode));

        // The server accepts TRY2018. Because the screen was started with SORCE PAGE_LOGIN, it
        // opens IDCardActivity, passes SORCE on and finishes itself.
        type(invite, R.id.etInviteCode, "TRY2018");
        click(invite, R.id.btnNext);
        Intent next = nextStarted(invite);
        assertEquals(IDCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.Companion.getPAGE_LOGIN(), next.getIntExtra(Constant.Companion.getSORCE(), -1));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void verifiedUserSkipsTheIdCardStepAndCancelFinishes() {
        login("token-new");
        // With NEED_VERIFY set to 0, an accepted code finishes the screen and starts no next
        // activity.
        InviteCodeActivity invite = start(InviteCodeActivity.class, new Intent().putExtra(Constant.Companion.getNEED_VERIFY(), 0));
        type(invite, R.id.etInviteCode, "WELCOME");
        click(invite, R.id.btnNext);
        waitFor(invite::isFinishing);
        assertNull(shadowOf(invite).getNextStartedActivity());

        // tvCancel finishes the screen even when the intent carries no extras.
        InviteCodeActivity other = start(InviteCodeActivity.class, new Intent());
        click(other, R.id.tvCancel);
        assertTrue(other.isFinishing());
    }

    @Test
    public void idCardFromLoginIsTheLastStepAndReturnsOk() {
        login("token-invited");
        IDCardActivity idCard = start(IDCardActivity.class, new Intent().putExtra(Constant.Companion.getSORCE(), Constant.Companion.getPAGE_LOGIN()));
        // When SORCE is PAGE_LOGIN, the back title is hidden and both the title and the button
        // show the last-step texts.
        assertEquals(View.GONE, idCard.findViewById(R.id.tvTitleLeft).getVisibility());
        assertEquals("最后一步", text(idCard, R.id.tvLargeTitle));
        assertEquals("开始使用", text(idCard, R.id.btnStartUse));
        type(idCard, R.id.etRealName, "王五");
        // The same 18-character number keeps the button disabled when it ends in 1 and enables it
        // when it ends in X.
        type(idCard, R.id.etID, "110105194912310021");
        assertFalse(idCard.findViewById(R.id.btnStartUse).isEnabled());
        type(idCard, R.id.etID, "11010519491231002X");
        assertTrue(idCard.findViewById(R.id.btnStartUse).isEnabled());
        click(idCard, R.id.btnStartUse);
        waitFor(idCard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(idCard).getResultCode());
    }

    @Test
    public void idCardVerifyVariantToastsARefusal() {
        login("token-invited");
        // Without SORCE, the back title shows, the title reads as the verify variant, and
        // tvVerifyTip is hidden.
        IDCardActivity idCard = start(IDCardActivity.class, new Intent());
        assertEquals(View.VISIBLE, idCard.findViewById(R.id.tvTitleLeft).getVisibility());
        assertEquals("身份证认证", text(idCard, R.id.tvLargeTitle));
        assertEquals(View.GONE, idCard.findViewById(R.id.tvVerifyTip).getVisibility());
        type(idCard, R.id.etID, "11010519491231002X");
        // With a name of only a space, clicking ends in the refusal toast and the screen stays
        // open.
        type(idCard, R.id.etRealName, " ");
        click(idCard, R.id.btnStartUse);
        waitFor(() -> "身份信息有误，请核对后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(idCard.isFinishing());
    }
}
