/*
 * End-to-end booking tests on the map screen. open starts MainActivity, makes an Api client for
 * checking the server directly, waits for the map and opens the search panel. Small helpers then
 * type into a field and tap a suggestion, wait for views and dialogs, and answer the date and time
 * pickers of a later booking. The tests cover now and later bookings, favourite destinations,
 * region-based vehicle groups and fares, later-time and promo rules, the offline favourite picker
 * and a comma-decimal locale.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.current;
import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.landarel.adapter.SearchSuggestionItem;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.helper.CustomRadioGroup;
import com.landarel.model.BookedTripStatusBean;
import com.landarel.model.FavAddressListStoreBean.CustomerFavAddressesEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Booking on MapsFragment, the screen MainActivity opens first. */
public class BookingTest extends BackendTestBase {

    /**
     * Set by open at the start of each test.
     */
    MainActivity activity;
    MapsFragment maps;
    Api api;

    void open() throws Exception {
        activity = openMain(server).get();
        // A client of the same backend, used to add favourites and to read back what a booking
        // stored.
        api = ApiClient.getClient(activity).create(Api.class);
        maps = (MapsFragment) current(activity);
        // The map arrives asynchronously; nothing can be picked until it exists.
        waitUntil(() -> maps.getMap() != null);
        // Opens the where-to panel, which holds the origin and destination fields.
        v(R.id.wherebutton).performClick();
    }

    View v(int id) {
        // Looks ids up in the fragment's own view, not in the activity.
        return maps.getView().findViewById(id);
    }

    /** Types into a field and taps the suggestion that starts with the text. */
    void pick(int field, String typed) {
        ((EditText) v(field)).setText(typed);
        ListView list = (ListView) v(R.id.suggestions_list);
        // Waiting for a first item that starts with the typed text keeps a list left over from the
        // other field from being tapped.
        waitUntil(() -> list.getCount() > 0 && ((SearchSuggestionItem) list.getItemAtPosition(0)).getFullTitle().startsWith(typed));
        // The row view is null and position 0 is the first suggestion, which fires the list's
        // click listener.
        list.performItemClick(null, 0, 0);
    }

    void waitUntilShown(int id) {
        waitUntil(() -> v(id).getVisibility() == View.VISIBLE);
    }

    String choice(int group, int i) {
        return text(((CustomRadioGroup) v(group)).getChildAt(i));
    }

    RecyclerView statusDialogRows(int count) {
        // Waits for a showing dialog that contains the trip status list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_trip_status) != null);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_trip_status);
        // Asserts the number of trips in the dialog's adapter, so callers pass the count expected
        // by then.
        assertEquals(count, rows.getAdapter().getItemCount());
        // A RecyclerView creates its child rows only on layout, so getChildAt works only after
        // this measure and layout.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    /** Answers the date picker, then the time picker, that "book later" opens. */
    void pickLater(Calendar day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's Calendar month is 0-based, which updateDate expects as well.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker is opened by the date picker's OK, so it has to be waited for.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once more so the time chosen is applied before the caller goes on.
        waitUntil(() -> true);
    }

    @Test
    public void bookNowByTypingAndLaterFromFavourite() throws Exception {
        open();
        // Both favourites are added through the API, so the picker later finds exactly two rows.
        api.addFavAddress("{\"favTag\":\"Home\",\"address\":\"Station Road\",\"landmark\":\"Near station\",\"addrLat\":12.9405,\"addrLng\":77.605}").execute();
        api.addFavAddress("{\"favTag\":\"Work\",\"address\":\"Harbour Road\",\"landmark\":\"Gate 2\",\"addrLat\":12.955,\"addrLng\":77.628}").execute();
        pick(R.id.editText_orginLoc, "Clocktower");
        // Nearby vehicles show as markers (vehicle 41 is parked at 12.933, 77.615).
        waitUntil(() -> maps.getMap().getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 12.933));
        pick(R.id.editText_destLoc, "Lakeside");
        waitUntilShown(R.id.vehicle_group_view);
        assertEquals("Mini ₹ 74", choice(R.id.radioGroup_normal_vehicle, 0));
        // Two polylines are expected for the one route drawn.
        assertEquals(2, maps.getMap().getPolylines().size());
        v(R.id.button_book).performClick();
        assertEquals("Lakeside Mall, Lake View Road, Port Avalen", text(statusDialogRows(1).getChildAt(0).findViewById(R.id.sourceAddress)));
        // The server must have stored the full suggestion title as the source address.
        assertEquals("Clocktower Square, Market Road, Old Town, Port Avalen",
                api.GetOngoingorBookedTripStatus("ONGOING").execute().body().get(0).getSrcAddr());

        // Later, a package trip to the favourite picked in FavAddressHomeActivity (not its first row).
        ShadowDialog.getLatestDialog().dismiss();
        v(R.id.wherebutton).performClick();
        v(R.id.button_favourite).performClick();
        // getNextStartedActivityForResult consumes the intent; the same intent is then used to
        // build the picker and to pass its result back.
        Intent favIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FavAddressHomeActivity fav = Robolectric.buildActivity(FavAddressHomeActivity.class, favIntent).setup().get();
        ListView favList = fav.findViewById(R.id.favt_suggestions_list);
        waitUntil(() -> favList.getCount() == 2);
        // The row order is not fixed, so the row tagged Home is found first.
        favList.performItemClick(null, "Home".equals(((CustomerFavAddressesEntity) favList.getItemAtPosition(0)).getFavTag()) ? 0 : 1, 0);
        // Passes the picker's result intent back to MainActivity as if the picker had finished.
        shadowOf(activity).receiveResult(favIntent, Activity.RESULT_OK, shadowOf(fav).getResultIntent());
        waitUntilShown(R.id.vehicle_group_view);
        // A favourite destination shows as its tag and landmark joined by a comma.
        assertEquals("Home,Near station", text(v(R.id.editText_destLoc)));
        ((TabHost) v(R.id.tabHost)).setCurrentTab(1);
        v(R.id.button_bookLaterTip).performClick();
        // Two days ahead at 10:30, safely later than now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickLater(day, 10, 30);
        v(R.id.button_laterTrip_book).performClick();
        statusDialogRows(2);
        BookedTripStatusBean later = api.GetOngoingorBookedTripStatus("BOOKED").execute().body().get(0);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 10, 30, 0);
        // set leaves the milliseconds from getInstance, so both sides are compared in whole
        // seconds.
        assertEquals(day.getTimeInMillis() / 1000, later.getReqStartTime() / 1000);
        assertEquals("Home,Near station", later.getDestAddr());
    }

    /** Groups and fares are those of the pickup's location (airport: return fare); outside every region: out of service. */
    @Test
    public void pickupRegionChoosesGroupsAndFares() throws Exception {
        open();
        pick(R.id.editText_orginLoc, "Avalen International");
        // Waits until the pickup's address has been stored in BookTrip before choosing the
        // destination.
        waitUntil(() -> maps.BookTrip.getSrcAddr() != null);
        // The destination from the map centre, dragged to Northgate Tech Park.
        v(R.id.button_set_on_map).performClick();
        // Moves the camera as a user drag would, so the screen reverse-geocodes the new map centre
        // into the destination field.
        maps.getMap().userMoveCamera(new LatLng(12.982, 77.642));
        waitUntil(() -> text(v(R.id.editText_destLoc)).equals("Northgate Tech Park, Northgate, Port Avalen"));
        v(R.id.done_fab).performClick();
        waitUntilShown(R.id.vehicle_group_view);
        // The airport region offers one normal group and no package group.
        assertEquals(1, ((CustomRadioGroup) v(R.id.radioGroup_normal_vehicle)).getChildCount());
        assertEquals("Sedan ₹ 592", choice(R.id.radioGroup_normal_vehicle, 0));
        assertEquals(0, ((CustomRadioGroup) v(R.id.radioGroup_package_vehicle)).getChildCount());
        v(R.id.button_back).performClick();
        pick(R.id.editText_orginLoc, "Far Hills");
        // A pickup outside every region shows the out-of-service view instead of the vehicle
        // groups.
        waitUntilShown(R.id.outofservice_view);
        assertEquals(View.GONE, v(R.id.vehicle_group_view).getVisibility());
    }

    /** A later trip needs a time after now; a refused promo code shows the server's MESSAGE and books nothing. */
    @Test
    public void laterTimeAndPromoCodeRules() throws Exception {
        open();
        pick(R.id.editText_orginLoc, "Clocktower");
        pick(R.id.editText_destLoc, "Harbour");
        waitUntilShown(R.id.vehicle_group_view);
        v(R.id.button_bookLaterTip).performClick();
        // Today at 00:00 is earlier than now, so the picker's check has to refuse it.
        pickLater(Calendar.getInstance(), 0, 0);
        assertEquals("Choose a date and time later than now", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts shows that the book button raises its own toast, not the picker's.
        ShadowToast.reset();
        v(R.id.button_laterTrip_book).performClick();
        assertEquals("Choose a date and time later than now", ShadowToast.getTextOfLatestToast());

        // Leaves the later-trip panel so the now booking is used for the promo checks.
        v(R.id.button_laterTrip_cancel).performClick();
        ((EditText) v(R.id.editText_promocode)).setText("FLY100");
        v(R.id.button_book).performClick();
        waitUntil(() -> "Promo code is not valid for this location.".equals(ShadowToast.getTextOfLatestToast()));
        // No booking was made, so the server returns a null body for ongoing trips.
        assertNull(api.GetOngoingorBookedTripStatus("ONGOING").execute().body());
        ((EditText) v(R.id.editText_promocode)).setText("CITY10");
        v(R.id.button_book).performClick();
        statusDialogRows(1);
        // Promo id 52 is the one expected for CITY10; exactly one use must be recorded.
        assertEquals(1, api.PromoAppliedCount(52).execute().body().get("appliedCount").getAsInt());
    }

    /** Offline, the favourite picker says so. */
    @Test
    public void favouritePickerOfflineSaysSo() throws Exception {
        open();
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        v(R.id.button_favourite).performClick();
        FavAddressHomeActivity fav = Robolectric.buildActivity(FavAddressHomeActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        waitUntil(() -> fav.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // The picker must report the lost connection in its snackbar.
        assertEquals("No internet connection", text(fav.findViewById(com.google.android.material.R.id.snackbar_text)));
    }

    /** Estimated fares are the same where the decimal separator is a comma. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void faresWithACommaDecimalSeparator() throws Exception {
        open();
        pick(R.id.editText_orginLoc, "Clocktower");
        pick(R.id.editText_destLoc, "Lakeside");
        waitUntilShown(R.id.vehicle_group_view);
        // The same fare as in the default-locale test, so a comma separator must not change how
        // fares are parsed or shown.
        assertEquals("Mini ₹ 74", choice(R.id.radioGroup_normal_vehicle, 0));
    }
}
