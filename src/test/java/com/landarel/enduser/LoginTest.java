/*
 * Tests password login on LoginEORMActivity against the backend server, and the session cookie the
 * login leaves behind. Its static helpers are shared with other tests: register creates and
 * confirms a customer with plain OkHttp posts, and post insists on a 200 and parses the JSON.
 * logIn fills the form and presses it, and opened peeks at the next started activity without
 * taking it. Each test either registers first or writes the login state straight into the app's
 * shared preferences.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landarel.helper.PreferencesManager;
import com.landarel.stubs.backend.BackendServer;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Password login with mobile or email, its input rules and the server's 401 MESSAGE; the
 * session cookie the login sets is kept and sent, and a 401 outside login returns to the launcher.
 */
public class LoginTest extends BackendTestBase {

    /** Registers a customer on the server stand-in directly (Register, then its OTP). */
    static void register(BackendServer server, String mobile, String email, String password) throws Exception {
        // The JSON is built by string concatenation, so mobile, email and password must not
        // contain quotes or backslashes.
        post(server, "customer/Register", "{\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"gender\":\"Female\",\"mobile\":\""
                + mobile + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        // The code is read after Register has answered, so it is the one that request produced for
        // this mobile.
        post(server, "customer/ValidateRegistration", "{\"mobile\":\"" + mobile + "\",\"OTP\":\"" + server.lastOtp(mobile) + "\"}");
    }

    /** Posts JSON to the server stand-in and returns the answer, which must be 200. */
    static JsonObject post(BackendServer server, String path, String json) throws Exception {
        // The path is appended with no leading slash, so apiUrl must end in one.
        Request request = new Request.Builder().url(server.apiUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        // A fresh OkHttpClient keeps no cookies, so these setup calls never share the app's
        // session.
        okhttp3.Response response = new OkHttpClient().newCall(request).execute();
        assertEquals(200, response.code());
        // The body can be read only once; an answer that is not a JSON object throws here.
        return new JsonParser().parse(response.body().string()).getAsJsonObject();
    }

    /** Types the user name and password and presses login. */
    static void logIn(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.editText_username)).setText(user);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    static boolean opened(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // A started intent with no component, as implicit ones have, counts as not opened.
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
    }

    @Test
    public void logsInWithMobileOrEmailAndOpensMain() throws Exception {
        register(server, "9876543210", "asha@example.com", "secret12");
        LoginEORMActivity activity = Robolectric.buildActivity(LoginEORMActivity.class).setup().get();
        logIn(activity, "9876543210", "secret12");
        waitUntil(() -> opened(activity, MainActivity.class));
        // A successful login fills the static customer details from the server's answer.
        assertEquals("Asha", MapsFragment.RegionVehicleDetails.getFirstName());
        assertTrue(context().getSharedPreferences("XENCABS_SHARED_PREF", 0).getBoolean("isLogedIn", false));

        // Clearing the preferences removes the stored login, so the email attempt starts the way
        // the mobile one did.
        context().getSharedPreferences("XENCABS_SHARED_PREF", 0).edit().clear().commit();
        LoginEORMActivity byEmail = Robolectric.buildActivity(LoginEORMActivity.class).setup().get();
        logIn(byEmail, "asha@example.com", "secret12");
        waitUntil(() -> opened(byEmail, MainActivity.class));
    }

    @Test
    public void rejectedStoredLoginShowsTheForm() {
        // No customer is registered in this test, so the stored mobile and password are refused
        // when the activity tries them at start.
        context().getSharedPreferences("XENCABS_SHARED_PREF", 0).edit().putBoolean("isLogedIn", true)
                .putString("loginData", "{\"mobile\":\"9876543210\",\"password\":\"oldpass1\"}").commit();
        ActivityController<LoginEORMActivity> login = Robolectric.buildActivity(LoginEORMActivity.class).setup();
        // The wait succeeds only once the login form has been shown.
        waitUntil(() -> login.get().findViewById(R.id.button_login) != null);
    }

    @Test
    public void badInputIsMarkedAndNotSent() {
        LoginEORMActivity activity = Robolectric.buildActivity(LoginEORMActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.editText_username);
        EditText password = activity.findViewById(R.id.editText_password);
        // Each logIn call resets both fields, so every error is checked against the latest
        // attempt.
        logIn(activity, "98765", "secret12");
        assertEquals("Mobile number is not valid", user.getError().toString());
        assertNull(password.getError());
        // "asha@" is neither a valid number nor a full email, so it gets the combined message.
        logIn(activity, "asha@", "secret12");
        assertEquals("Please enter valid mobile number or email.", user.getError().toString());
        // A valid mobile clears the username error, while a five-character password is refused.
        logIn(activity, "9876543210", "12345");
        assertNull(user.getError());
        assertEquals("Password should be more than 6 and less than 20 character.", password.getError().toString());
        // The condition holds at once, so this is only a pause point before the checks that
        // nothing was opened or toasted.
        waitUntil(() -> true);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        register(server, "9876543210", "asha@example.com", "secret12");
        LoginEORMActivity activity = Robolectric.buildActivity(LoginEORMActivity.class).setup().get();
        logIn(activity, "9876543210", "wrongpass");
        // Waits for the server's refusal to come back as a toast.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid mobile/email or password. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void sessionCookieIsKeptAndAnUnknownOneLeadsToLoginStart() throws Exception {
        MainActivity main = MainScreenTest.openMain(server).get();
        // The wallet's call names no customer: the balance shows only if the login's cookie is sent.
        View wallet = MainScreenTest.drawer(main, R.id.xen_money, XenMoneyFragment.class).getView();
        // A loaded balance proves the login cookie was kept and sent with the wallet call.
        waitUntil(() -> MainScreenTest.text(wallet, R.id.textview_xen_money_balance).equals("₹ 0.0"));
        // Drains every intent started so far, so opened later sees only what the refused call
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what opened earlier (the location permission request)
        }

        // Replaces the kept cookies with a session id that the server does not know.
        PreferencesManager.getInstance().setCookies(main, new HashSet<>(Collections.singleton("JSESSIONID=gone; Path=/")));
        // Opening the wallet again sends its call with that cookie, which is refused with 401.
        MainScreenTest.drawer(main, R.id.xen_money, XenMoneyFragment.class);
        waitUntil(() -> opened(main, LoginStartActivity.class));
        // The intent that leads back to the launcher must carry the "401" extra set to true.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("401", false));
    }
}
