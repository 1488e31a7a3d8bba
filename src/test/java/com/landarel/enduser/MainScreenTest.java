/*
 * Drives the main activity end to end against a BackendServer stub, and supplies the helpers
 * (openMain, current, drawer, shown, type, error, login, frame, text) that the other screen tests
 * in this package reuse. openMain registers a customer, logs in through the real login screen and
 * builds MainActivity from the intent that login starts. Everything runs on Robolectric's paused
 * main looper, so each step that depends on the server or on posted layout work goes through
 * waitUntil. Many of those predicates call frame first, which moves the clock on by 100 ms on each
 * check. The tests cover drawer navigation and back, logout, a refer screen rebuilt while it
 * loads, and the rate card picking its region from a faked GPS fix.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.MySQLiteHelper;
import com.landarel.model.CommonBean;
import com.landarel.model.Customer;
import com.landarel.stubs.backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Main screen (drawer, badge, back, logout), rate card and refer screen turned while it loads. */
public class MainScreenTest extends BackendTestBase {

    /** Registers Asha Rao, logs in on the login screen as a user does, and opens the main screen it starts. */
    static ActivityController<MainActivity> openMain(BackendServer server) throws Exception {
        // The account is created on the stub server first, so the login below has credentials to
        // match.
        LoginTest.register(server, "9876543210", "asha@example.com", "secret12");
        LoginEORMActivity login = Robolectric.buildActivity(LoginEORMActivity.class).setup().get();
        LoginTest.logIn(login, "9876543210", "secret12");
        // The login screen starts MainActivity through an intent rather than handing over a live
        // activity, so this waits until that start is recorded before the next line reads it.
        waitUntil(() -> LoginTest.opened(login, MainActivity.class));
        // Building from the recorded intent gives MainActivity whatever extras login put in it;
        // setup runs create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Callers treat the map screen in frame_container as the ready state of the main screen,
        // and every drawer test starts and ends there.
        waitUntil(() -> current(main.get()) instanceof MapsFragment);
        return main;
    }

    static Fragment current(MainActivity main) {
        // Returns whatever fragment fills frame_container now, or null before any transaction has
        // run.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps a drawer item and waits for the screen it opens. */
    static <T extends Fragment> T drawer(MainActivity main, int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shown(main, screen);
    }

    /** Waits until the main screen shows this fragment, laid out. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> screen) {
        // frame runs first in the condition, so the clock moves on at every check even while the
        // fragment is still missing; a non-null view means onCreateView has run.
        waitUntil(() -> frame() && screen.isInstance(current(main)) && current(main).getView() != null);
        return screen.cast(current(main));
    }

    static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static void type(Activity screen, int id, String value) {
        type(screen.getWindow().getDecorView(), id, value);
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** What the server answers to a password login, through the app's own client. */
    static Customer login(Activity screen, String json) throws Exception {
        // Goes through the app's own ApiClient, so it reaches the same stub server. A refused
        // login gives a null body, which PasswordTest uses to prove that an old password no longer
        // works.
        return ApiClient.getClient(screen).create(Api.class).autoLogin(json).execute().body();
    }

    /** Lets the main looper's clock run on, so layout passes and delayed posts happen as on a device. */
    static boolean frame() {
        // Always returns true so that it can sit inside a waitUntil condition purely for its side
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void drawerShowsCustomerOpensScreensAndLogsOut() throws Exception {
        // The notification is stored before the activity starts, so the badge read at creation
        // already counts it; one stored row gives the badge of 1 checked below.
        new MySQLiteHelper(context()).addNotification("Offer", "10% off today", "2026-08-01 10:00:00");
        MainActivity main = openMain(server).get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", text(header, R.id.textview_name));
        assertEquals("9876543210", text(header, R.id.textview_mobile));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.notify_count));

        // The two arrays are paired by index, each drawer item with the fragment it must open, so
        // they have to keep the same length and order.
        int[] items = {R.id.nav_my_trips, R.id.nav_rate_card, R.id.nav_profile, R.id.nav_offer, R.id.refer_earn, R.id.xen_money};
        Class<?>[] screens = {MyTripsFragment.class, RateCardFragment.class, MyProfileFragment.class,
                PromoFragment.class, InviteFragment.class, XenMoneyFragment.class};
        for (int i = 0; i < items.length; i++) {
            // asSubclass checks at run time that each entry is a Fragment, which satisfies
            // drawer's generic bound.
            drawer(main, items[i], screens[i].asSubclass(Fragment.class));
            // back reaches the screen once its loading dialog has gone, as on a device
            waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // Back must pop to the map screen rather than finish the activity; the wait that
            // follows lets the fragment transaction run.
            main.onBackPressed();
            waitUntil(() -> current(main) instanceof MapsFragment);
        }

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        // Logout is checked by its effects: the stored login JSON and the logged-in flag are
        // cleared, the activity finishes, and the start screen is launched.
        assertNull(main.getSharedPreferences("XENCABS_SHARED_PREF", 0).getString("loginData", null));
        assertFalse(main.getSharedPreferences("XENCABS_SHARED_PREF", 0).getBoolean("isLogedIn", false));
        assertTrue(main.isFinishing());
        assertTrue(LoginTest.opened(main, LoginStartActivity.class));
    }

    @Test
    public void referScreenTurnedWhileItLoadsDoesNotCrash() throws Exception {
        ActivityController<MainActivity> main = openMain(server);
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.refer_earn, 0);
        // Running the pending transaction now creates InviteFragment and its loading dialog, so
        // the dialog can be captured before the rotation.
        main.get().getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate destroys and rebuilds the activity, as a rotation does, while the invite
        // request is still outstanding.
        main.recreate();
        // The test passes if no exception escapes and the dialog captured before the rotation is
        // still dismissed in the end.
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void rateCardStartsOnTheCurrentRegionAndListsGroupsWithFares() throws Exception {
        // The granted permission and a last known GPS fix let the map screen take its position
        // from the location manager without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location airport = new Location(LocationManager.GPS_PROVIDER);
        airport.setLatitude(13.1005);
        airport.setLongitude(77.6905);
        airport.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, airport);
        // currentPosition is static and outlives a single test, so it is cleared first to prove
        // that the value awaited below comes from this fix.
        MapsFragment.currentPosition = null;
        MainActivity main = openMain(server).get();
        // The test waits on exactly the coordinates set above, so the rate card opened next sees a
        // position inside the airport region.
        waitUntil(() -> new LatLng(13.1005, 77.6905).equals(MapsFragment.currentPosition));

        RateCardFragment card = drawer(main, R.id.nav_rate_card, RateCardFragment.class);
        Spinner spinner = card.getView().findViewById(R.id.spins);
        RecyclerView list = card.getView().findViewById(R.id.recycler_view);
        // The stub returns two regions, and the spinner starts on the airport because the current
        // position lies inside it.
        assertEquals(2, spinner.getCount());
        assertEquals("Avalen Airport", ((CommonBean) spinner.getSelectedItem()).getLocationName());
        // The airport region has one vehicle group; frame drives the layout passes that turn
        // adapter items into child views.
        waitUntil(() -> frame() && list.getChildCount() == 1);
        assertEquals("Sedan", text(list.getChildAt(0), R.id.vehicleGroupName));
        // This holder is kept so it can later be rebound to a row with different data.
        RecyclerView.ViewHolder airportRow = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(View.VISIBLE, airportRow.itemView.findViewById(R.id.return_changres).getVisibility());

        // Selecting index 0 switches to the city region, whose reload fills the list with three
        // groups.
        spinner.setSelection(0);
        waitUntil(() -> frame() && list.getChildCount() == 3);
        String[] names = {"Mini", "Sedan", "SUV"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.vehicleGroupName));
        }
        View mini = list.getChildAt(0);
        // The Mini row shows base fare, base distance and per-km rate and has no package, so its
        // package section is hidden, while Sedan shows one.
        assertEquals("₹ 60 upto 3Km", text(mini, R.id.basePrice));
        assertEquals("₹ 11 per Km", text(mini, R.id.afterBAseDist));
        assertEquals(View.GONE, mini.findViewById(R.id.pack_details).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pack_details).getVisibility());
        assertEquals("₹ 2200 upto 480 min and 80Km", text(list.getChildAt(1), R.id.packagebasePrice));
        // A recycled row (the airport's: return charges, no packages) bound to the city's Sedan.
        list.getAdapter().bindViewHolder(airportRow, 1);
        assertEquals(View.GONE, airportRow.itemView.findViewById(R.id.return_changres).getVisibility());
        assertEquals(View.VISIBLE, airportRow.itemView.findViewById(R.id.pack_details).getVisibility());
    }
}
