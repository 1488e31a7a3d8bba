/*
 * Drives the Google button on LoginStartActivity: googleSignIn presses it, checks that the started
 * intent is the sign-in action, and hands a result code back through receiveResult.
 * GoogleSignIn.setTestAccount decides which account, if any, the sign-in yields. The after hook
 * clears it so an account cannot carry into later tests.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Google sign-in prefills the sign-up form; a cancelled one only says so. */
public class GoogleSignInTest extends BackendTestBase {

    @After
    public void forgetGoogleAccount() {
        GoogleSignIn.setTestAccount(null);
    }

    /** Presses the Google button and hands the sign-in screen's answer back. */
    private static LoginStartActivity googleSignIn(int resultCode) {
        LoginStartActivity start = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        start.findViewById(R.id.google_sign_in_button).performClick();
        Intent signIn = shadowOf(start).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // The result is delivered with an empty Intent, so any account comes only from
        // setTestAccount.
        shadowOf(start).receiveResult(signIn, resultCode, new Intent());
        return start;
    }

    @Test
    public void googleAccountPrefillsSignUp() {
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("ravi@gmail.com", "Ravi", "Kumar"));
        LoginStartActivity start = googleSignIn(Activity.RESULT_OK);
        assertEquals("Google Sign In Successful.", ShadowToast.getTextOfLatestToast());
        // Builds the sign-up screen from the intent the launcher started after a successful
        // sign-in, so the prefilled names and email reach it that way.
        GoogleSignUpActivity a = Robolectric.buildActivity(GoogleSignUpActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("Ravi", ((TextView) a.findViewById(R.id.editText_FirstName)).getText().toString());
        assertEquals("Kumar", ((TextView) a.findViewById(R.id.edittext_LastName)).getText().toString());
        assertEquals("ravi@gmail.com", ((TextView) a.findViewById(R.id.edittext_email)).getText().toString());
    }

    @Test
    public void cancelledGoogleSignInShowsFailure() {
        LoginStartActivity start = googleSignIn(Activity.RESULT_CANCELED);
        // The toast shows the status code of the cancelled sign-in verbatim.
        assertEquals("Failed to do Sign In : 12501", ShadowToast.getTextOfLatestToast());
        // Nothing is started after a cancel, and the launcher stays open for another try.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }
}
