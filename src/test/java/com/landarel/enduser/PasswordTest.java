/*
 * Covers changing the password from the profile screen. The path goes profile, then the
 * change-password button, then a ChangePasswordFragment inside MainActivity. A successful change
 * logs the customer out, clears the stored login and sends them to the start screen, and the new
 * password is then checked against the server through the app's client. Local rules on length,
 * spaces, matching and reuse are checked first, and a wrong old password is reported from the
 * server's answer.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.drawer;
import static com.landarel.enduser.MainScreenTest.error;
import static com.landarel.enduser.MainScreenTest.login;
import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.shown;
import static com.landarel.enduser.MainScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Change password, from the profile through the activity's setadaptertitle. */
public class PasswordTest extends BackendTestBase {

    /**
     * This waits until ChangePasswordFragment fills the frame, then returns the same activity so
     * that calls can be chained.
     */
    private static MainActivity openChangePassword(MainActivity main) {
        drawer(main, R.id.nav_profile, MyProfileFragment.class).getView()
                .findViewById(R.id.button_profile_change_password).performClick();
        shown(main, ChangePasswordFragment.class);
        return main;
    }

    @Test
    public void changedPasswordSendsTheUserToLogIn() throws Exception {
        MainActivity main = openChangePassword(openMain(server).get());
        type(main, R.id.oldpwd, "secret12");
        type(main, R.id.newpwd, "fresh789");
        type(main, R.id.confirmnewpwd, "fresh789");
        main.findViewById(R.id.submit).performClick();
        // A successful change ends the session, so the activity finishes.
        waitUntil(main::isFinishing);
        assertTrue(LoginTest.opened(main, LoginStartActivity.class));
        assertEquals("Password changed successfully. Please login again.", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSharedPreferences("XENCABS_SHARED_PREF", 0).getString("loginData", null));
        // The old password now gets a null body and the new one logs in, which proves that the
        // change reached the server.
        assertNull(login(main, "{\"mobile\":\"9876543210\",\"password\":\"secret12\"}"));
        assertEquals("Asha", login(main, "{\"mobile\":\"9876543210\",\"password\":\"fresh789\"}").getFirstName());
    }

    @Test
    public void phoneTurnedWhileTheChangeIsSentStillLogsOut() throws Exception {
        ActivityController<MainActivity> controller = openMain(server);
        MainActivity main = openChangePassword(controller.get());
        type(main, R.id.oldpwd, "secret12");
        type(main, R.id.newpwd, "fresh789");
        type(main, R.id.confirmnewpwd, "fresh789");
        main.findViewById(R.id.submit).performClick();
        // The activity is rebuilt while the request is in flight; main still refers to the old
        // instance, but preferences are looked up by name, so the check below sees the app's
        // stored state.
        controller.recreate();
        waitUntil(() -> main.getSharedPreferences("XENCABS_SHARED_PREF", 0).getString("loginData", null) == null);
        assertEquals("Password changed successfully. Please login again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRulesAndAWrongOldPassword() throws Exception {
        MainActivity main = openChangePassword(openMain(server).get());
        // Five characters break the length rule, "fresh 789" contains a space, and the
        // confirmation differs from it, so one submit sets all three errors.
        type(main, R.id.oldpwd, "12345");
        type(main, R.id.newpwd, "fresh 789");
        type(main, R.id.confirmnewpwd, "fresh789");
        main.findViewById(R.id.submit).performClick();
        assertEquals("Password should be more than 6 and less than 20 character.", error(main, R.id.oldpwd));
        assertEquals("Password should not contain space.", error(main, R.id.newpwd));
        assertEquals("Password is not matching.", error(main, R.id.confirmnewpwd));
        // The old field now equals the new one, which triggers the same-as-old rule on the new
        // field.
        type(main, R.id.oldpwd, "fresh 789");
        main.findViewById(R.id.submit).performClick();
        assertEquals("New password should not be same as the old password.", error(main, R.id.newpwd));

        type(main, R.id.oldpwd, "wrong123");
        type(main, R.id.newpwd, "fresh789");
        // This drains Robolectric's queue of started intents so that the final null check sees
        // only what this submit starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what opened earlier (the location permission request)
        }
        main.findViewById(R.id.submit).performClick();
        // The wrong old password passes the local checks; the server's refusal is shown on the old
        // field, and the screen stays open.
        waitUntil(() -> "Invalid password".equals(error(main, R.id.oldpwd)));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
