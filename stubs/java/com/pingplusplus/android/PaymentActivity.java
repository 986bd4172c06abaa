/*
 * Stand-in for the Ping++ payment SDK, a billing service that is not rebuilt here. No payment is
 * ever made: every payment answers unpaid ("fail"), unless a test itself sets another answer.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", Pingpp.answer);
        if ("fail".equals(Pingpp.answer)) {
            data.putExtra("error_msg", "payment is not available");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
