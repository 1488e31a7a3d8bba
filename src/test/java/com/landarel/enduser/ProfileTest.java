/*
 * Tests the profile screen and EditProfileActivity against the stub server. openEdit reaches the
 * edit screen the way a user does and builds it from the intent that the profile screen starts. An
 * edit is checked three ways: it finishes the edit screen, the profile shows it after MainActivity
 * resumes, and it is proved on the server by logging in with the new email. The upload tests feed
 * bytes through a content URI and follow the ProgressDialog, then fetch the stored picture, or
 * they check the failure toast once the server is stopped.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.current;
import static com.landarel.enduser.MainScreenTest.drawer;
import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.error;
import static com.landarel.enduser.MainScreenTest.login;
import static com.landarel.enduser.MainScreenTest.text;
import static com.landarel.enduser.MainScreenTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.landarel.helper.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Profile: view, edit, picture upload. */
public class ProfileTest extends BackendTestBase {

    /** Opens the profile from the drawer and taps edit, as a user does. */
    private static EditProfileActivity openEdit(MainActivity main) {
        View profile = drawer(main, R.id.nav_profile, MyProfileFragment.class).getView();
        profile.findViewById(R.id.button_profile_edit).performClick();
        // The edit screen is started by intent, so building it from that intent passes whatever
        // extras the profile put in it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
    }

    @Test
    public void profileShowsTheCustomerAndFollowsAnEdit() throws Exception {
        ActivityController<MainActivity> main = openMain(server);
        View profile = drawer(main.get(), R.id.nav_profile, MyProfileFragment.class).getView();
        assertEquals("Asha Rao", text(profile, R.id.textView_profile_name));
        assertEquals("9876543210", text(profile, R.id.textView_profile_mobile));
        assertEquals("asha@example.com", text(profile, R.id.textView_profile_email));

        EditProfileActivity edit = openEdit(main.get());
        assertEquals("Asha", text(edit.getWindow().getDecorView(), R.id.editText_FirstName));
        type(edit, R.id.editText_FirstName, "Meera");
        type(edit, R.id.edittext_email, "meera@example.com");
        edit.findViewById(R.id.button_updateprofile).performClick();
        waitUntil(edit::isFinishing);
        // The main activity is paused and resumed, and the fragment shown afterwards is the one
        // read for the edited values.
        main.pause().resume();
        profile = current(main.get()).getView();
        assertEquals("Meera Rao", text(profile, R.id.textView_profile_name));
        assertEquals("meera@example.com", text(profile, R.id.textView_profile_email));
        // Logging in with the new email and the old password proves that the edit reached the
        // server.
        assertEquals("Meera", login(edit, "{\"email\":\"meera@example.com\",\"password\":\"secret12\"}").getFirstName());
    }

    @Test
    public void editMarksBadFieldsAndShowsTheServers409() throws Exception {
        // A second customer owns this number, so moving the first customer to it must be refused.
        LoginTest.register(server, "9123456789", "ravi@example.com", "secret34");
        EditProfileActivity edit = openEdit(openMain(server).get());
        // A space in the first name, a digit in the last name and a five-digit mobile each fail a
        // local check in the same submit.
        type(edit, R.id.editText_FirstName, "As ha");
        type(edit, R.id.edittext_LastName, "R4o");
        type(edit, R.id.edittext_mobile, "98765");
        edit.findViewById(R.id.button_updateprofile).performClick();
        assertEquals("White space is not allowed in First Name", error(edit, R.id.editText_FirstName));
        assertEquals("Please enter valid last name.", error(edit, R.id.edittext_LastName));
        assertEquals("Please enter valid mobile number.", error(edit, R.id.edittext_mobile));

        type(edit, R.id.editText_FirstName, "Asha");
        type(edit, R.id.edittext_LastName, "Rao");
        type(edit, R.id.edittext_mobile, "9123456789");
        edit.findViewById(R.id.button_updateprofile).performClick();
        // The server's conflict answer is shown as a toast, and the edit screen stays open.
        waitUntil(() -> "Mobile number is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // After the refused update, the stored mobile is still the old one.
        assertEquals("9876543210", MapsFragment.RegionVehicleDetails.getMobile());
    }

    /** Taps the upload button and picks this JPEG; returns the upload's progress dialog. */
    private static ProgressDialog upload(EditProfileActivity edit, byte[] jpeg) {
        edit.findViewById(R.id.button_uploadImage).performClick();
        // The picker intent is held for its result; receiveResult below replies to that same
        // intent.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns exactly these bytes for the picked URI, so the upload sends
        // them.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Returns the newest dialog, which the cast takes to be the upload's progress dialog.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureUploadShowsProgressAndTheServerServesIt() throws Exception {
        EditProfileActivity edit = openEdit(openMain(server).get());
        // Only the first two bytes are set and the rest stays zero; the whole array is later
        // compared with what the server returns.
        byte[] jpeg = new byte[9000];
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        ProgressDialog progress = upload(edit, jpeg);
        assertTrue(progress.isShowing());
        // The picture is served outside the API path, at the base URL without "RideShare/", then
        // "customerDp/" plus the customer id and ".png".
        Request picture = new Request.Builder().url(ApiClient.getBaseUrl().replace("RideShare/", "")
                + "customerDp/" + MapsFragment.RegionVehicleDetails.getCustomerId() + ".png").build();
        // The test waits both for the dialog to close and for the server to serve the file,
        // because either may happen first.
        waitUntil(() -> !progress.isShowing() && new OkHttpClient().newCall(picture).execute().code() == 200);
        // Progress ends at 100 once the whole body has been sent.
        assertEquals(100, progress.getProgress());
        assertArrayEquals(jpeg, new OkHttpClient().newCall(picture).execute().body().bytes());
    }

    @Test
    public void uploadWithTheServerGoneClosesItsDialogAndSaysSo() throws Exception {
        EditProfileActivity edit = openEdit(openMain(server).get());
        // With the server stopped, the upload fails, and that failure path must close the dialog
        // and show the toast.
        server.stop();
        ProgressDialog progress = upload(edit, new byte[9000]);
        waitUntil(() -> !progress.isShowing());
        assertEquals("Upload unsuccessful. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
