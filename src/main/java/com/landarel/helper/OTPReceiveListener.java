/*
 * Contract between OTPReceiver and the screen waiting for the code.
 */
package com.landarel.helper;

/**
 * Told by OTPReceiver when the SMS retriever delivers a code or times out.
 */
public interface OTPReceiveListener {
    void onOTPReceived(String otp);

    void onOTPTimeOut();
}
