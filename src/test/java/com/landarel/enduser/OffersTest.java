/*
 * Exercises the refer-and-earn and offers screens, both reached from the drawer of a logged-in
 * MainActivity. open taps a drawer item and returns the fragment's root view without waiting for
 * that fragment's server loads, so every test waits on the views it checks. Promo codes are added
 * and removed through the screen, and the screen is then reopened to prove that the list comes
 * back from the server. The applied count is moved by booking a trip through the app's API client.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Refer and earn, offers: from MainActivity's drawer with a logged-in customer. */
public class OffersTest extends BackendTestBase {

    /** Taps a drawer item and returns the screen it opened. */
    static View open(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The always-true condition gives waitUntil a pass before the fragment is read; the
        // fragment's own loads are awaited by the caller.
        waitUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    @Test
    public void referShowsCodeRefreshedAmountsAndShares() throws Exception {
        MainActivity main = openMain(server).get();
        // The referral code comes from the customer data kept after login, so it matches what the
        // invite screen reads.
        String code = MapsFragment.RegionVehicleDetails.getMyRefCode();
        View invite = open(main, R.id.refer_earn);
        assertEquals("Referral code: " + code, text(invite, R.id.referral_name));
        // The amounts come from the server, so the text is checked only once it starts with the
        // loaded wording.
        waitUntil(() -> text(invite, R.id.inviteContent).startsWith("Invite your friends"));
        assertTrue(text(invite, R.id.inviteContent).contains("Referral Amount of ₹ 50 "));

        invite.findViewById(R.id.invitecode).performClick();
        // Sharing goes through a chooser, and the actual send intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code '" + code + "' and get ₹ 75 Off"));
    }

    @Test
    public void addsAndRemovesPromoCodes() throws Exception {
        MainActivity main = openMain(server).get();
        View offers = open(main, R.id.nav_offer);
        RecyclerView list = offers.findViewById(R.id.recyclerview_promo);
        // The empty label appears once the first, empty list has loaded.
        waitUntil(() -> offers.findViewById(R.id.textview_promo_empty).getVisibility() == View.VISIBLE);
        ((EditText) offers.findViewById(R.id.edittext_promo_name)).setText("welcome50");
        offers.findViewById(R.id.button_add_promo).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, offers.findViewById(R.id.textview_promo_empty).getVisibility());

        // Reopened, the list comes from the server; the row shows the code and its times applied.
        View again = open(main, R.id.nav_offer);
        RecyclerView rows = again.findViewById(R.id.recyclerview_promo);
        waitUntil(() -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.textview_promo_applied).getVisibility() == View.VISIBLE);
        View row = rows.getChildAt(0);
        // The code was typed in lower case and comes back in upper case.
        assertEquals("WELCOME50", text(row, R.id.textview_promo_name));
        assertEquals("Offer: ₹ 50", text(row, R.id.textview_promo_offer));
        assertEquals("Applied 0 times", text(row, R.id.textview_promo_applied));
        row.findViewById(R.id.button_promo_remove).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.textview_promo_empty).getVisibility());
        View reopened = open(main, R.id.nav_offer);
        // A third open checks that the removal reached the server, not just the local list.
        waitUntil(() -> reopened.findViewById(R.id.textview_promo_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedCodeShowsServerMessageAndAppliedCountFollowsTrips() throws Exception {
        MainActivity main = openMain(server).get();
        View offers = open(main, R.id.nav_offer);
        EditText name = offers.findViewById(R.id.edittext_promo_name);
        RecyclerView list = offers.findViewById(R.id.recyclerview_promo);
        // Each pair holds a code and the toast the server's answer should produce: the first is
        // refused and the second accepted, which leaves one row.
        String[][] cases = {{"NOPE1", "Invalid promo code."}, {"CITY10", "Promo code added."}};
        for (String[] c : cases) {
            // Toasts are cleared before each case so that a toast from the previous case can't
            // satisfy the wait.
            ShadowToast.reset();
            name.setText(c[0]);
            offers.findViewById(R.id.button_add_promo).performClick();
            waitUntil(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The hyphen fails the local format check, so the error is set at once with no request,
        // and the assertion needs no wait.
        name.setText("CITY-10");
        offers.findViewById(R.id.button_add_promo).performClick();
        assertEquals("Please enter valid promo code.", name.getError().toString());

        // A trip booked with the code counts as one use.
        String trip = "{\"sourceAddress\":{\"lat\":12.93,\"lng\":77.62},\"destinationAddress\":{\"lat\":12.95,"
                + "\"lng\":77.63},\"groupId\":\"1\",\"pcId\":52}";
        assertTrue(ApiClient.getClient(main).create(Api.class).BookTrip(trip).execute().isSuccessful());
        RecyclerView rows = open(main, R.id.nav_offer).findViewById(R.id.recyclerview_promo);
        // After one booked trip the row reads 1 instead of 0.
        waitUntil(() -> rows.getChildCount() == 1
                && text(rows.getChildAt(0), R.id.textview_promo_applied).equals("Applied 1 times"));
    }
}
