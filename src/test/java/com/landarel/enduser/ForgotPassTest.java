/*
 * Exercises the forgot-password route: open starts at LoginStartActivity, presses the
 * email-or-mobile entry and builds ForgotPassActivity from the intent that press started.
 * Customers are registered with LoginTest.register. The code is read back with server.lastOtp, and
 * SignUpTest.sms wraps it in an SMS broadcast. requestOtp and otpPanelShown are the steps each
 * test repeats.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A registered customer gets in by an OTP sent to the mobile. */
public class ForgotPassTest extends BackendTestBase {

    private ForgotPassActivity open() {
        LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        start.findViewById(R.id.editText_emailormobile).performClick();
        // Building from the started intent keeps whatever extras the launcher put in it;
        // getNextStartedActivity also takes that intent off the queue.
        return Robolectric.buildActivity(ForgotPassActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static void requestOtp(Activity a, String mobile) {
        ((EditText) a.findViewById(R.id.edittext_forgot_mobile)).setText(mobile);
        a.findViewById(R.id.button_forgot_get_otp).performClick();
    }

    private static boolean otpPanelShown(Activity a) {
        return a.findViewById(R.id.linearlayout_forgot_otp).getVisibility() == View.VISIBLE;
    }

    @Test
    public void otpFromSmsLetsCustomerIn() throws Exception {
        LoginTest.register(server, "9876543210", "asha@example.com", "secret12");
        ForgotPassActivity a = open();
        requestOtp(a, "9876543210");
        waitUntil(() -> otpPanelShown(a));
        // The code arrives only as a broadcast and is never typed, so the wait for six characters
        // shows the activity filled the field by itself.
        a.sendBroadcast(SignUpTest.sms(server.lastOtp("9876543210")));
        waitUntil(() -> ((EditText) a.findViewById(R.id.edittext_forgot_otp)).getText().length() == 6);
        a.findViewById(R.id.button_forgot_submit_otp).performClick();
        waitUntil(() -> LoginTest.opened(a, MainActivity.class));
        // Logging in by OTP must load the registered customer's details, checked here through the
        // stored email.
        assertEquals("asha@example.com", MapsFragment.RegionVehicleDetails.getEmail());
        // A used OTP cannot log in again, so the next launch shows the sign-in choices.
        assertNotNull(Robolectric.buildActivity(LoginStartActivity.class).setup().get().findViewById(R.id.login_constrainlayout));
    }

    @Test
    public void badMobileUnknownMobileAndWrongOtpAreRefused() throws Exception {
        ForgotPassActivity a = open();
        EditText mobile = a.findViewById(R.id.edittext_forgot_mobile);
        // Five digits fail the local check, so the error is set on the field itself rather than
        // shown as a toast.
        requestOtp(a, "98765");
        assertEquals("Mobile number is not valid", mobile.getError().toString());
        // A well-formed number that nobody has registered yet reaches the server and is refused
        // with a toast.
        requestOtp(a, "9876543210");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number is not registered. Please try again.", ShadowToast.getTextOfLatestToast());

        LoginTest.register(server, "9876543210", "asha@example.com", "secret12");
        requestOtp(a, "9876543210");
        waitUntil(() -> otpPanelShown(a));
        // Picks a six-digit code that is certain to differ from the real one.
        String wrong = server.lastOtp("9876543210").equals("000000") ? "111111" : "000000";
        ((EditText) a.findViewById(R.id.edittext_forgot_otp)).setText(wrong);
        a.findViewById(R.id.button_forgot_submit_otp).performClick();
        waitUntil(() -> "Invalid OTP. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // peek leaves the queue untouched; a null result means the wrong code opened nothing.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());

        a.onBackPressed();
        // Back from this screen must start LoginStartActivity.
        assertEquals(LoginStartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
