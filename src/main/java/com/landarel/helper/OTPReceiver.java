/*
 * Turns the SmsRetriever broadcast into listener calls. It filters on the action, reads the status
 * and, on success, extracts the code from the message text. Nothing is delivered until
 * initOTPListener has been called.
 */
package com.landarel.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives SmsRetriever's broadcast: on success the first 6-digit code in the message goes to
 * onOTPReceived, on a timeout onOTPTimeOut is called.
 */
public class OTPReceiver extends BroadcastReceiver {

    /**
     * Matches exactly six digits not touching other digits, so a longer number such as 1234567 is
     * never cut down into a code.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private OTPReceiveListener otpListener;

    public void initOTPListener(OTPReceiveListener receiver) {
        this.otpListener = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // Broadcasts that arrive before a listener is set are dropped.
        if (extras == null || otpListener == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        // Status codes other than success and timeout are ignored.
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // A missing message is matched as empty text, which finds nothing, so no callback is
            // made.
            Matcher matcher = OTP_PATTERN.matcher(message == null ? "" : message);
            if (matcher.find()) {
                otpListener.onOTPReceived(matcher.group());
            }
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            otpListener.onOTPTimeOut();
        }
    }
}
