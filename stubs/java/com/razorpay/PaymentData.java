// Stand-in for Razorpay's PaymentData: the payment id and the raw result JSON.
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {

    private final String paymentId;
    private final JSONObject data;

    public PaymentData(String paymentId, JSONObject data) {
        this.paymentId = paymentId;
        this.data = data;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public JSONObject getData() {
        return data;
    }
}
