// Stand-in for Razorpay's PaymentResultWithDataListener: the Activity that opened Checkout gets
// the outcome here.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
