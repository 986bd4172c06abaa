/*
 * Stand-in for the Ping++ payment SDK, a billing service that is not rebuilt here. No payment is
 * ever made: every payment answers unpaid ("fail"), unless a test itself sets another answer.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x3f2;

    static String answer = "fail";

    /**
     * Starts the SDK's payment activity for result; it answers through the caller's
     * onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with data's "pay_result".
     */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the pay_result that the next payments answer. */
    public static void answerForTest(String payResult) {
        answer = payResult;
    }
}
