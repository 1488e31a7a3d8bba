/*
 * Runs the rider app's trip screens end to end against the test backend `server`. Each test logs
 * in through MainActivity, books trips with the app's own Api client, and has the server accept,
 * start, complete or stop. Helpers pick a My Trips tab, lay out its list so rows exist, and fire a
 * refresh by calling the SwipeRefreshLayout listener. They also build TripDetailFragment
 * activities from the Intents main started, and walk through the cancel dialogs. Replies and
 * screen updates arrive later, so steps wait with waitUntil on a condition instead of asserting at
 * once. main and api are set only by logIn, so it must run, directly or through acceptedTrip,
 * before any helper that reads them.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.drawer;
import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** My trips, trip details, tracking, the driver-accepted push. */
public class TripsTest extends BackendTestBase {

    /**
     * Null until logIn runs. Every later helper reads it, so a test that skips logIn fails with a
     * NullPointerException.
     */
    MainActivity main;
    Api api;

    /** Logs in through the app (MainActivity opens), so the app's Api calls carry the session. */
    void logIn() throws Exception {
        main = openMain(server).get();
        // Built from main's context, so the requests carry the session this login made. Trips
        // booked through it therefore belong to the logged-in user and show in that user's lists.
        api = ApiClient.getClient(main).create(Api.class);
    }

    /** Books a trip from Clocktower Square to Lakeside Mall with the app's Api; returns its id. */
    long book(String pickupType, long start) throws Exception {
        // The pickup longitude 77.6185 is the value the tracking test expects the route to end at.
        // reqStartTime is formatted in the JVM's default zone with no offset, so a start of noon
        // local time is sent as "…T12:00:00". Retrofit's body() is null on an unsuccessful reply,
        // so a rejected booking fails here with a NullPointerException rather than returning an
        // id.
        return api.BookTrip("{\"sourceAddress\":{\"addrLat\":12.931,\"addrLng\":77.6185},\"destinationAddress\":{\"addrLat\":12.9215,"
                + "\"addrLng\":77.635},\"groupId\":\"1\",\"pickupType\":\"" + pickupType
                + "\",\"reqStartTime\":\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(start) + "\"}")
                .execute().body().get("tripregId").getAsLong();
    }

    /**
     * The trip is booked for now, and the server's acceptance gives it a driver. The details
     * screen then shows the driver card that openAndCancel checks.
     */
    long acceptedTrip() throws Exception {
        logIn();
        long id = book("NOW", System.currentTimeMillis());
        server.acceptTrip(id);
        return id;
    }

    /**
     * Position 0 means the ONGOING tab and 1 the BOOKED tab. The fragment is found by its "type"
     * argument, not by its index among the child fragments, so their order doesn't matter. Any
     * other position throws ArrayIndexOutOfBoundsException, and a tab that was never created makes
     * get() throw NoSuchElementException.
     */
    Fragment tab(int position) {
        ((ViewPager) main.findViewById(R.id.viewpager_my_trips)).setCurrentItem(position);
        // Gives the pager's pending work a turn, so the selected page's fragment exists before it
        // is looked up.
        waitUntil(() -> true);
        Fragment trips = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return trips.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getString("type").equals(new String[]{"ONGOING", "BOOKED"}[position])).findFirst().get();
    }

    /**
     * Nothing lays views out here on its own, so without measure and layout the RecyclerView has
     * no row views and getChildCount stays 0. The count is of rows laid out within the 1000×2000
     * area, not of adapter items.
     */
    RecyclerView rows(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** A pull ends in SwipeRefreshLayout's spinner animation, which does not run here: its listener is called. */
    void refresh(Fragment tab) throws Exception {
        // Reads a private field of the library class, so a rename there makes this throw
        // NoSuchFieldException. The spinner's own state is never touched.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipeToRefresh))).onRefresh();
    }

    boolean noTrips(Fragment tab) {
        return tab.getView().findViewById(R.id.tv_noddatafound).getVisibility() == View.VISIBLE;
    }

    /**
     * setup() takes the activity through create, start and resume with the given Intent. The wait
     * ends once the trip card is visible, which is taken as the trip data having arrived.
     */
    TripDetailFragment details(Intent intent) {
        TripDetailFragment d = Robolectric.buildActivity(TripDetailFragment.class, intent).setup().get();
        waitUntil(() -> d.findViewById(R.id.cardViewtrip).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Opens the tab's first trip, cancels it with a reason, and hands the result back. */
    void openAndCancel(Fragment tab) {
        // Clicking a row makes main start the details screen for a result. Nothing launches it
        // here, so the Intent is taken from main and the activity is built from it.
        rows(tab).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        TripDetailFragment d = details(open);
        // Only a trip with a driver shows this card. The LATER trip in the booked tab has none, so
        // the call check runs only for the accepted ongoing trip.
        if (d.findViewById(R.id.cardDriverView).getVisibility() == View.VISIBLE) {
            // "Ravi" and the dialled number are what the test server gives the driver it assigns
            // on acceptance.
            waitUntil(() -> text(d.findViewById(R.id.driverName)).equals("Ravi"));
            d.findViewById(R.id.callDriver).performClick();
            assertEquals("tel:9000000031", shadowOf(d).getNextStartedActivity().getDataString());
        }
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancelTrip).getVisibility());
        d.findViewById(R.id.cancelTrip).performClick();
        // This is the reason dialog: driver_unavail picks a reason and its deleteAddress button
        // submits it.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.driver_unavail).performClick();
        ask.findViewById(R.id.deleteAddress).performClick();
        // The next dialog must differ from the reason dialog and carry the platform AlertDialog
        // title. That marks the confirmation that appears after the cancel reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteAddress).performClick();
        // Confirming closes the details screen. The result it set is read just below.
        assertTrue(d.isFinishing());
        // Results are not delivered between activities here, so this hands the code and Intent to
        // main by hand. Without it the list would not reload after the cancel.
        shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    }

    /** The driver dialog of this test's main screen (those of earlier tests stay registered for the push here). */
    Dialog driverDialog() {
        // getBaseContext unwraps the dialog's context wrapper to compare it with this test's main.
        // The result is null until the push's dialog is shown, which is what the tests poll on.
        return ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.button_track_driver) != null
                && ((ContextWrapper) x.getContext()).getBaseContext() == main).findFirst().orElse(null);
    }

    LocationTrackerFragment track(TripDetailFragment d) {
        // The track button appears only after the trip has loaded. The second wait also needs the
        // map to be ready, because callers read getMap() straight away.
        waitUntil(() -> d.findViewById(R.id.tripTrack).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tripTrack).performClick();
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LocationTrackerFragment
                && ((LocationTrackerFragment) d.getSupportFragmentManager().findFragmentById(R.id.frame_container)).getMap() != null);
        return (LocationTrackerFragment) d.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void myTripsOpenAcceptedTripCallDriverAndCancel() throws Exception {
        acceptedTrip();
        drawer(main, R.id.nav_my_trips, MyTripsFragment.class);
        Fragment ongoing = tab(0);
        waitUntil(() -> rows(ongoing).getChildCount() == 1);
        openAndCancel(ongoing);
        // The cancel is recorded by the server: the user's most recent historical trip now has
        // closure state CANCELLED.
        assertEquals("CANCELLED", api.GetHistoricalTripStatus("HistoricalTrips").execute().body().get(0).getClosureState());
        // The result fed back to main reloads the ongoing list, which is now empty.
        waitUntil(() -> noTrips(ongoing));
    }

    /** A trip that ended after the list loaded: its details close, the list says so and reloads without it. */
    @Test
    public void endedTripOpenedFromAStaleListReloadsTheList() throws Exception {
        long id = acceptedTrip();
        drawer(main, R.id.nav_my_trips, MyTripsFragment.class);
        Fragment ongoing = tab(0);
        waitUntil(() -> rows(ongoing).getChildCount() == 1);
        // The trip is started and completed only after the list has loaded, so the row the test
        // clicks is out of date.
        server.startTrip(id);
        server.completeTrip(id);
        rows(ongoing).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        TripDetailFragment d = Robolectric.buildActivity(TripDetailFragment.class, open).setup().get();
        // The details screen finishes by itself, without the trip card ever being waited for.
        waitUntil(d::isFinishing);
        shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // The toast appears only once the result has been handed back to main.
        assertEquals("Trip is already ended or canceled", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> noTrips(ongoing));
    }

    /** The booked tab: pull to refresh, a booked trip opens, and a cancel reloads this tab, not the ongoing list. */
    @Test
    public void bookedTabRefreshOpenAndCancel() throws Exception {
        acceptedTrip();
        drawer(main, R.id.nav_my_trips, MyTripsFragment.class);
        Fragment booked = tab(1);
        // The accepted trip is ongoing, so the booked tab starts out empty.
        waitUntil(() -> noTrips(booked));
        // 86,400,000 ms is 24 hours ahead, so a LATER trip for tomorrow goes to the booked tab. It
        // shows only after the refresh below.
        book("LATER", System.currentTimeMillis() + 86400000L);
        refresh(booked);
        waitUntil(() -> rows(booked).getChildCount() == 1 && !noTrips(booked));
        openAndCancel(booked);
        waitUntil(() -> noTrips(booked));
        // The adapter itself is emptied, not just the laid-out rows.
        assertEquals(0, rows(booked).getAdapter().getItemCount());
    }

    /** With the server gone: a refresh empties the shown list; the acceptance push still shows the driver dialog. */
    @Test
    public void serverUnreachableRefreshAndAcceptancePush() throws Exception {
        logIn();
        // acceptTrip returns the data of the acceptance push, which is kept to deliver after the
        // server is gone.
        Map<String, String> push = server.acceptTrip(book("NOW", System.currentTimeMillis()));
        drawer(main, R.id.nav_my_trips, MyTripsFragment.class);
        Fragment ongoing = tab(0);
        waitUntil(() -> rows(ongoing).getChildCount() == 1);
        server.stop();
        refresh(ongoing);
        // A refresh that cannot reach the server empties the list instead of keeping the old rows.
        waitUntil(() -> MainScreenTest.frame() && rows(ongoing).getChildCount() == 0);
        // The service is called directly with the push data. The dialog is built from that data
        // alone, so it still shows with the server down.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push, null, null));
        waitUntil(() -> driverDialog() != null);
    }

    /** A completed trip with its fare; its recorded path. */
    @Test
    public void completedTripShowsFareAndPath() throws Exception {
        long id = acceptedTrip();
        server.startTrip(id);
        String netPaid = server.completeTrip(id).get("netPaid");
        TripDetailFragment d = details(new Intent(context(), TripDetailFragment.class).putExtra("tripRegID", id).putExtra("SaveBookingStatusTAG", "HistoricalTrips"));
        waitUntil(() -> d.findViewById(R.id.cardViewFare).getVisibility() == View.VISIBLE);
        // The fare is netPaid rounded up and printed as a double. For example, a netPaid of
        // "123.4" gives ceil 124.0, shown as "₹ 124.0".
        assertEquals("₹ " + Math.ceil(Double.parseDouble(netPaid)), text(d.findViewById(R.id.closureTripFare)));
        // The recorded path is drawn as one polyline of five points, with two markers alongside
        // it.
        GoogleMap map = track(d).getMap();
        waitUntil(() -> map.getPolylines().size() == 1);
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
    }

    /** The vehicle of an accepted trip is polled every 8 s, with the route to the pickup. */
    @Test
    public void trackDriverPollsEveryEightSeconds() throws Exception {
        long id = acceptedTrip();
        LocationTrackerFragment track = track(details(new Intent(context(), TripDetailFragment.class).putExtra("tripRegID", id).putExtra("SaveBookingStatusTAG", "ONGOING")));
        waitUntil(() -> track.vehicleMarker != null && track.getMap().getPolylines().size() == 1);
        List<LatLng> route = track.getMap().getPolylines().get(0).getPoints();
        // The route's last point is the pickup booked by book(), longitude 77.6185.
        assertEquals(77.6185, route.get(route.size() - 1).longitude, 1e-5);
        // The vehicle comes to the pickup from the west; once started it drives east to the drop.
        Marker vehicle = track.vehicleMarker;
        LatLng before = vehicle.getPosition();
        assertTrue(before.longitude < 77.6185);
        server.startTrip(id);
        // After the trip starts, 7 seconds of idle time bring no poll, so the vehicle stays where
        // it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitUntil(() -> true);
        assertEquals(before, vehicle.getPosition());
        // One more second reaches 8 seconds. The next poll then moves the vehicle to the started
        // trip's position, east of the pickup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> vehicle.getPosition().longitude >= 77.6185);
        // The same marker is moved, not replaced by a new one.
        assertEquals(track.vehicleMarker, vehicle);
    }

    /** The acceptance push shows the driver dialog with photo; Track Driver opens the trip, Call Driver the dialer. */
    @Test
    public void driverAcceptedPushShowsDriverDialog() throws Exception {
        logIn();
        long id = book("NOW", System.currentTimeMillis());
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(server.acceptTrip(id), null, null));
        waitUntil(() -> driverDialog() != null);
        Dialog dialog = driverDialog();
        assertTrue(text(dialog.findViewById(R.id.textView_message)).startsWith("Ravi is coming"));
        // The driver's photo replaces the 96 px blank picture.
        ImageView photo = dialog.findViewById(R.id.imageView_driver_image);
        // The wait ends when the drawable is 64 px wide, meaning the downloaded photo has replaced
        // the 96 px placeholder.
        waitUntil(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 64);
        dialog.findViewById(R.id.button_track_driver).performClick();
        // Track Driver starts the details screen directly, not for a result, and passes the trip's
        // id as tripRegID.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailFragment.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("tripRegID", 0));
        dialog.findViewById(R.id.button_call_driver).performClick();
        assertEquals("tel:9000000031", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
