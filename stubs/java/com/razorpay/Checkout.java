// Stand-in for Razorpay's Checkout: open() shows no screen and answers on the main looper to the
// Activity (if it implements PaymentResultWithDataListener): unpaid (onPaymentError,
// PAYMENT_CANCELED) unless a test has called setTestOutcomePaid(true).
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private static boolean testOutcomePaid;

    private String keyId;
    private int image;

    public static void preload(Context context) {
    }

    /** Forgets the saved card/contact details; the stand-in keeps none. */
    public static void clearUserData(Context context) {
    }

    /** For tests: whether the next payments succeed. */
    public static void setTestOutcomePaid(boolean paid) {
        testOutcomePaid = paid;
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, final JSONObject options) {
        final boolean paid = testOutcomePaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) {
                    return;
                }
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                JSONObject data = new JSONObject();
                try {
                    if (paid) {
                        String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                        data.put("razorpay_payment_id", paymentId);
                        listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, data));
                    } else {
                        String error = new JSONObject().put("error", new JSONObject()
                                .put("code", "BAD_REQUEST_ERROR")
                                .put("description", "Payment processing cancelled by user")).toString();
                        listener.onPaymentError(PAYMENT_CANCELED, error, new PaymentData(null, data));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
