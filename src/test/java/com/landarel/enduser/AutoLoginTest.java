/*
 * Robolectric tests of the launcher screen's automatic sign-in. Each test registers a user on the
 * local server, writes a stored login to the app's shared preferences and then launches the
 * activity. The server's app-version answer, or a separate server that fails every call, decides
 * which path the screen takes: main screen, update alert, retry snackbar or password recovery.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/**
 * Auto-login from the stored loginData behind the splash, the update alert, a 401, a server
 * error and a missing app version.
 */
public class AutoLoginTest extends BackendTestBase {

    /**
     * The registered password is always secret12, so passing any other value makes the stored
     * login wrong.
     */
    private LoginStartActivity launch(String password) throws Exception {
        LoginTest.register(server, "9876543210", "asha@example.com", "secret12");
        // commit writes synchronously, so the stored login is in place before the activity reads
        // it in setup.
        context().getSharedPreferences("XENCABS_SHARED_PREF", 0).edit().putBoolean("isLogedIn", true)
                .putString("loginData", "{\"mobile\":\"9876543210\",\"password\":\"" + password + "\"}").commit();
        return Robolectric.buildActivity(LoginStartActivity.class).setup().get();
    }

    private Dialog updateAlert() {
        // Waits for any dialog, then fails the test if its title is not the update alert.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New Update Available", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void storedLoginOpensMainBehindSplash() throws Exception {
        LoginStartActivity activity = launch("secret12");
        // Checked right after setup, before any network answer, so the splash layout must be shown
        // at once.
        assertTrue(activity.findViewById(R.id.autologin_constrainlayout) != null);
        waitUntil(() -> LoginTest.opened(activity, MainActivity.class));
        // The mobile from the stored login ends up in the static
        // MapsFragment.RegionVehicleDetails.
        assertEquals("9876543210", MapsFragment.RegionVehicleDetails.getMobile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingAppVersionStillOpensMain() throws Exception {
        // null version with not-mandatory: no update alert is expected, and auto-login goes
        // straight on.
        server.setCustomerAppVersion(null, false);
        LoginStartActivity activity = launch("secret12");
        waitUntil(() -> LoginTest.opened(activity, MainActivity.class));
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        // Port 0 takes any free local port; this server answers every path with 500 and an empty
        // body (-1).
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Replaces the API address set in @Before, so only the API calls hit the failing server
        // while maps calls keep the normal one.
        System.setProperty("landarel.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/RideShare/");
        LoginStartActivity activity = launch("secret12");
        waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals("RETRY", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());
        failing.stop(0);
    }

    @Test
    public void optionalUpdateCanBeCancelledIntoMain() throws Exception {
        // Version "2" with mandatory false: the alert shows with its cancel button.
        server.setCustomerAppVersion("2", false);
        LoginStartActivity activity = launch("secret12");
        Dialog dialog = updateAlert();
        View cancel = dialog.findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Checked without waiting, so cancel must start MainActivity synchronously.
        assertTrue(LoginTest.opened(activity, MainActivity.class));
    }

    @Test
    public void mandatoryUpdateOffersNoWayOn() throws Exception {
        // With mandatory true, cancel is hidden, and dismissing the dialog has to close the screen
        // without going on.
        server.setCustomerAppVersion("2", true);
        LoginStartActivity activity = launch("secret12");
        Dialog dialog = updateAlert();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.cancel();
        waitUntil(() -> activity.isFinishing());
        assertFalse(LoginTest.opened(activity, MainActivity.class));
    }

    @Test
    public void rejectedLoginOpensForgotPassword() throws Exception {
        LoginStartActivity activity = launch("oldpass1");
        waitUntil(() -> LoginTest.opened(activity, ForgotPassActivity.class));
        assertTrue(activity.isFinishing());
        // The default passed is true, so this only passes when isLogedIn was stored as false, not
        // merely removed.
        assertFalse(context().getSharedPreferences("XENCABS_SHARED_PREF", 0).getBoolean("isLogedIn", true));
    }
}
