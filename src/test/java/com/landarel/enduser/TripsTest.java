package com.landarel.enduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.landarel.helper.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** J9 my trips, J10 trip details, J11 tracking, J20 the driver-accepted push. */
public class TripsTest extends BackendTestBase {

    Api api;

    /** Books a trip from Clocktower Square to Lakeside Mall through the app's Api; returns its id. */
    long book(String pickupType, long startMillis) throws Exception {
        String later = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(startMillis);
        return api.BookTrip("{\"sourceAddress\":{\"addrLat\":12.931,\"addrLng\":77.6185},\"destinationAddress\":{\"addrLat\":12.9215,"
                + "\"addrLng\":77.635},\"srcAddr\":\"Clocktower Square\",\"destAddr\":\"Lakeside Mall\",\"groupId\":\"1\","
                + "\"tripType\":\"P2P\",\"pickupType\":\"" + pickupType + "\",\"reqStartTime\":\"" + later + "\"}")
                .execute().body().get("tripregId").getAsLong();
    }

    RecyclerView rows(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    Fragment tab(MainActivity main, String type) {
        Fragment trips = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (Fragment f : trips.getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type"))) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    MainActivity myTrips() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_trips));
        waitUntil(() -> true);
        return main;
    }

    /** Cancels with a reason in the dialog, then confirms the "cancelled" dialog. */
    void cancel(TripDetailFragment d) {
        d.findViewById(R.id.cancelTrip).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.driver_unavail).performClick();
        ask.findViewById(R.id.deleteAddress).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteAddress).performClick();
        assertTrue(d.isFinishing());
    }

    TripDetailFragment details(Intent intent) {
        TripDetailFragment d = Robolectric.buildActivity(TripDetailFragment.class, intent).setup().get();
        waitUntil(() -> d.findViewById(R.id.cardViewtrip).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void myTripsOpenAcceptedTripCallDriverAndCancel() throws Exception {
        api = BookingTest.login(server);
        long id = book("NOW", System.currentTimeMillis());
        server.acceptTrip(id);
        MainActivity main = myTrips();
        waitUntil(() -> rows(tab(main, "ONGOING")).getChildCount() == 1);
        Fragment ongoing = tab(main, "ONGOING");
        rows(ongoing).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;

        TripDetailFragment d = details(open);
        waitUntil(() -> ((TextView) d.findViewById(R.id.driverName)).getText().toString().equals("Ravi"));
        d.findViewById(R.id.callDriver).performClick();
        assertEquals("tel:9000000031", shadowOf(d).getNextStartedActivity().getDataString());
        cancel(d);
        assertEquals("CANCELLED", api.GetHistoricalTripStatus("HistoricalTrips").execute().body().get(0).getClosureState());

        shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitUntil(() -> ongoing.getView().findViewById(R.id.tv_noddatafound).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(ongoing).getAdapter().getItemCount());
    }

    /** The booked tab: pull to refresh, a booked trip opens, and its cancel reloads this tab (not the ongoing list). */
    @Test
    public void bookedTabRefreshOpenAndCancel() throws Exception {
        api = BookingTest.login(server);
        book("NOW", System.currentTimeMillis());
        MainActivity main = myTrips();
        ((ViewPager) main.findViewById(R.id.viewpager_my_trips)).setCurrentItem(1);
        waitUntil(() -> tab(main, "BOOKED").getView().findViewById(R.id.tv_noddatafound).getVisibility() == View.VISIBLE);
        Fragment booked = tab(main, "BOOKED");
        book("LATER", System.currentTimeMillis() + 86400000L);
        // A pull ends in SwipeRefreshLayout's spinner animation, which does not run here: its listener is called.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(booked.getView().findViewById(R.id.swipeToRefresh))).onRefresh();
        waitUntil(() -> rows(booked).getChildCount() == 1);
        assertEquals(View.GONE, booked.getView().findViewById(R.id.tv_noddatafound).getVisibility());

        rows(booked).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        TripDetailFragment d = details(open);
        cancel(d);
        shadowOf(main).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitUntil(() -> booked.getView().findViewById(R.id.tv_noddatafound).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(booked).getAdapter().getItemCount());
    }

    /** J10 completed trip with its fare, and J11 its recorded path. */
    @Test
    public void completedTripShowsFareAndPath() throws Exception {
        api = BookingTest.login(server);
        long id = book("NOW", System.currentTimeMillis());
        server.acceptTrip(id);
        server.startTrip(id);
        Map<String, String> done = server.completeTrip(id);
        TripDetailFragment d = details(new Intent(context(), TripDetailFragment.class)
                .putExtra("tripRegID", id).putExtra("SaveBookingStatusTAG", "HistoricalTrips"));
        waitUntil(() -> d.findViewById(R.id.cardViewFare).getVisibility() == View.VISIBLE);
        assertEquals("₹ " + Math.ceil(Double.parseDouble(done.get("netPaid"))), ((TextView) d.findViewById(R.id.closureTripFare)).getText().toString());
        d.findViewById(R.id.tripTrack).performClick();
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LocationTrackerFragment);
        LocationTrackerFragment track = (LocationTrackerFragment) d.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitUntil(() -> track.getMap() != null && track.getMap().getPolylines().size() == 1);
        assertEquals(5, track.getMap().getPolylines().get(0).getPoints().size());
        assertEquals(2, track.getMap().getMarkers().size());
    }

    /** J11: an accepted trip's vehicle is polled every 8 s and the route to the pickup drawn. */
    @Test
    public void trackDriverPollsEveryEightSeconds() throws Exception {
        api = BookingTest.login(server);
        long id = book("NOW", System.currentTimeMillis());
        server.acceptTrip(id);
        TripDetailFragment d = details(new Intent(context(), TripDetailFragment.class)
                .putExtra("tripRegID", id).putExtra("SaveBookingStatusTAG", "ONGOING"));
        waitUntil(() -> d.findViewById(R.id.tripTrack).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tripTrack).performClick();
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LocationTrackerFragment);
        LocationTrackerFragment track = (LocationTrackerFragment) d.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitUntil(() -> track.vehicleMarker != null && track.getMap().getPolylines().size() == 1);
        Marker vehicle = track.vehicleMarker;
        double lat = vehicle.getPosition().latitude;
        server.startTrip(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitUntil(() -> true);
        assertEquals(lat, vehicle.getPosition().latitude, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> Math.abs(vehicle.getPosition().latitude - 12.931) < 1e-4);
        assertEquals(track.vehicleMarker, vehicle);
    }

    /** J20: the acceptance push shows the driver dialog; Track Driver opens the trip, Call Driver the dialer. */
    @Test
    public void driverAcceptedPushShowsDriverDialog() throws Exception {
        api = BookingTest.login(server);
        long id = book("NOW", System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(server.acceptTrip(id), null, null));
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(x -> x.findViewById(R.id.button_track_driver) != null));
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.button_track_driver) != null).findFirst().get();
        assertTrue(((TextView) dialog.findViewById(R.id.textView_message)).getText().toString().startsWith("Ravi is coming"));
        waitUntil(() -> ((android.widget.ImageView) dialog.findViewById(R.id.imageView_driver_image)).getDrawable() != null);
        dialog.findViewById(R.id.button_track_driver).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailFragment.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("tripRegID", 0));
        dialog.findViewById(R.id.button_call_driver).performClick();
        assertEquals("tel:9000000031", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
