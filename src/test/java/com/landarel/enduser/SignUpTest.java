/*
 * Walks through sign-up from the launcher screen to the login screen against the stub server. The
 * sign-up flow moves through panels in GoogleSignUpActivity: details, then password, then OTP.
 * register fills the first two and pauses to check that the password panel appeared. The stub
 * records the OTP it issued for each mobile, and the tests enter it by typing or through a faked
 * SMS Retriever broadcast. They also check the under-18 rule, an already registered mobile, a
 * wrong OTP, the resend countdown, and back from the OTP panel.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.text;
import static com.landarel.enduser.MainScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Sign up from the launcher through the OTP to the login screen, and its rules. */
public class SignUpTest extends BackendTestBase {

    private GoogleSignUpActivity open() {
        LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        // This follows the sign-up button's started intent from the launcher screen, as a user
        // does.
        start.findViewById(R.id.sign_in_button).performClick();
        return Robolectric.buildActivity(GoogleSignUpActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** The SMS retriever's broadcast carrying the server's SMS with this OTP. */
    static Intent sms(String otp) {
        // The extras mimic the SMS Retriever broadcast: a success status and a message that ends
        // with the OTP, which the activity reads the code from.
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is " + otp);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }

    /** Picks a date of birth the given years back in the date picker. */
    private static void pickDob(Activity a, int yearsBack) {
        a.findViewById(R.id.editText_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // The day and month stay the same and only the year moves back, so 30 gives an age of
        // exactly 30, while 17 stays under the limit.
        picker.updateDate(c.get(Calendar.YEAR) - yearsBack, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted when the positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the details step, then the password step, and presses Register. */
    private static void register(GoogleSignUpActivity a, String mobile) {
        type(a, R.id.editText_FirstName, "Ravi");
        type(a, R.id.edittext_LastName, "Kumar");
        type(a, R.id.edittext_mobile, mobile);
        type(a, R.id.edittext_email, "ravi@example.com");
        a.findViewById(R.id.button_next).performClick();
        // The password panel shows only when the details step passes, so a failure here means a
        // details check refused the input.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_signuppassword).getVisibility());
        type(a, R.id.edittext_password, "ravi1234");
        type(a, R.id.edittext_conpassword, "ravi1234");
        a.findViewById(R.id.button_registration).performClick();
    }

    private static boolean otpPanelShown(Activity a) {
        return a.findViewById(R.id.linearlayout_signupotp).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signsUpWithHintedMobileAndTypedOtp() throws Exception {
        GoogleSignUpActivity a = open();
        // The hinted number carries a +91 prefix, and the activity puts only the ten digits after
        // it into the field.
        Intent hint = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919812345678").build());
        // The hint picker was started through an IntentSender, so its recorded request code routes
        // this result back to the activity.
        a.onActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, hint);
        assertEquals("9812345678", text(a.findViewById(R.id.edittext_mobile)));
        pickDob(a, 30);
        register(a, "9812345678");
        waitUntil(() -> otpPanelShown(a));
        assertTrue(text(a.findViewById(R.id.textView_auto_otp_read)).startsWith("Reading otp"));
        // lastOtp reads the code the stub server issued for this mobile.
        type(a, R.id.edittext_otp, server.lastOtp("9812345678"));
        a.findViewById(R.id.button_submitOtp).performClick();
        waitUntil(() -> LoginTest.opened(a, LoginEORMActivity.class));

        // The account is read straight from the server to check the stored names, mobile and date
        // of birth; the birth year is 30 years back.
        JsonObject c = LoginTest.post(server, "customer/autoLoginCustomer", "{\"email\":\"ravi@example.com\",\"password\":\"ravi1234\"}");
        assertEquals("Ravi Kumar 9812345678", c.get("firstName").getAsString() + " " + c.get("lastName").getAsString() + " " + c.get("mobile").getAsString());
        assertTrue(c.get("dob").getAsString().endsWith("/" + (Calendar.getInstance().get(Calendar.YEAR) - 30)));
    }

    @Test
    public void resentOtpIsReadFromTheSms() throws Exception {
        GoogleSignUpActivity a = open();
        register(a, "9812345678");
        waitUntil(() -> otpPanelShown(a));
        String first = server.lastOtp("9812345678");
        View resend = a.findViewById(R.id.button_otpresend);
        // Resend starts disabled, and moving the main looper clock 31 seconds on enables it.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // progressDialog is the activity's own field, which the resend request shows and
        // dismisses.
        waitUntil(() -> !a.progressDialog.isShowing());
        assertNotEquals(first, server.lastOtp("9812345678"));

        // The new code arrives by broadcast, and the activity copies it into the OTP field, which
        // the wait checks.
        a.sendBroadcast(sms(server.lastOtp("9812345678")));
        waitUntil(() -> server.lastOtp("9812345678").equals(text(a.findViewById(R.id.edittext_otp))));
        a.findViewById(R.id.button_submitOtp).performClick();
        waitUntil(() -> LoginTest.opened(a, LoginEORMActivity.class));
    }

    @Test
    public void backFromTheOtpPanelReturnsToThePasswordStep() {
        GoogleSignUpActivity a = open();
        register(a, "9812345678");
        waitUntil(() -> otpPanelShown(a));
        // Back from the OTP panel returns to the password step instead of leaving the activity.
        a.onBackPressed();
        assertFalse(otpPanelShown(a));
        assertTrue(a.findViewById(R.id.linearlayout_signuppassword).isShown());
    }

    @Test
    public void refusesUnder18TakenMobileAndWrongOtp() throws Exception {
        GoogleSignUpActivity a = open();
        pickDob(a, 17);
        // An under-age date is left out of the field, and the field carries the error instead.
        assertEquals("", text(a.findViewById(R.id.editText_dob)));
        assertEquals("Date of birth should be > 18 years", ((TextView) a.findViewById(R.id.editText_dob)).getError().toString());

        // Registering this mobile first makes the sign-up request with it be refused.
        LoginTest.register(server, "9876543210", "asha@example.com", "secret12");
        register(a, "9876543210");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number is already registered.", ShadowToast.getTextOfLatestToast());
        assertFalse(otpPanelShown(a));

        register(a, "9812345678");
        waitUntil(() -> otpPanelShown(a));
        // This picks a six-digit code that is certain to differ from the issued one.
        type(a, R.id.edittext_otp, server.lastOtp("9812345678").equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.button_submitOtp).performClick();
        // A wrong OTP hides the OTP panel and returns to the details panel.
        waitUntil(() -> !otpPanelShown(a));
        assertEquals("Invalid OTP. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_signupdata).getVisibility());
    }
}
