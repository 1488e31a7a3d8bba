// Stand-in for Razorpay's PaymentData: the payment's details beside its id (the app reads none).
package com.razorpay;

/**
 * This class is empty, while Razorpay's has getters such as getPaymentId.
 */
public class PaymentData {
}
