// Stand-in for Razorpay's Checkout: open() shows no screen and answers on the main looper to the
// Activity (if it implements PaymentResultWithDataListener): unpaid (onPaymentError,
// PAYMENT_CANCELED) unless a test has called setTestOutcomePaid(true).
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private static boolean testOutcomePaid;

    /** Forgets the saved card/contact details; the stand-in keeps none. */
    public static void clearUserData(Context context) {
    }

    /** For tests: whether the next payments succeed. */
    public static void setTestOutcomePaid(boolean paid) {
        testOutcomePaid = paid;
    }

    /**
     * The key is ignored here, while Razorpay's Checkout uses it to identify the merchant account.
     */
    public void setKeyID(String keyId) {
    }

    /**
     * The options are ignored here, while Razorpay's Checkout reads the amount and other fields
     * from them.
     */
    public void open(final Activity activity, JSONObject options) {
        final boolean paid = testOutcomePaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) {
                    return;
                }
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                if (paid) {
                    String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                    listener.onPaymentSuccess(paymentId, new PaymentData());
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\","
                            + "\"description\":\"Payment processing cancelled by user\"}}", new PaymentData());
                }
            }
        });
    }
}
