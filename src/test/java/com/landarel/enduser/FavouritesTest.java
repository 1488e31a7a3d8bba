/*
 * Drives the favourite-address screens end to end against the backend server from BackendTestBase.
 * The list is reached through the profile drawer, and the add/edit map fragment through its add
 * button or a swipe. Helpers from MainScreenTest open screens and pump the main looper, while
 * waitUntil polls until the asynchronous Retrofit and Rx answers arrive. The stored helper reads
 * the server's list directly, so the assertions check what was saved and not only what is shown.
 * NamelessGeocoder replaces the platform geocoder in one test, and the Rx error handler set in
 * another test is undone by resetRx after every test.
 */
package com.landarel.enduser;

import static com.landarel.enduser.MainScreenTest.drawer;
import static com.landarel.enduser.MainScreenTest.frame;
import static com.landarel.enduser.MainScreenTest.openMain;
import static com.landarel.enduser.MainScreenTest.shown;
import static com.landarel.enduser.MainScreenTest.text;
import static com.landarel.enduser.MainScreenTest.type;
import static com.landarel.enduser.MainScreenTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.landarel.helper.Api;
import com.landarel.helper.ApiClient;
import com.landarel.model.FavAddressListStoreBean;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourite addresses: list, add (tag rules, suggestions, map centre), swipe to edit or delete. */
public class FavouritesTest extends BackendTestBase {

    /**
     * Presses the favourite-addresses button on the profile screen so the list fragment becomes
     * the shown one; the returned RecyclerView may still be empty because its rows load
     * asynchronously.
     */
    private static RecyclerView openFavourites(MainActivity main) {
        drawer(main, R.id.nav_profile, MyProfileFragment.class).getView()
                .findViewById(R.id.button_profile_fav_addresses).performClick();
        return shownList(main);
    }

    /**
     * Looks up the RecyclerView of whichever FavouriteAddressListFragment is current, so it is
     * called again after each save that returns to a freshly built list screen.
     */
    private static RecyclerView shownList(MainActivity main) {
        return shown(main, FavouriteAddressListFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Reads the saved favourites synchronously with the app's own client, so the login session
     * from openMain is used; execute blocks the test thread, and the body is expected to be
     * present.
     */
    private static List<FavAddressListStoreBean.CustomerFavAddressesEntity> stored(MainActivity main) throws Exception {
        return ApiClient.getClient(main).create(Api.class).getFavAddressList().execute().body().getCustomerFavAddresses();
    }

    /**
     * Down time and event time are both the current uptime and meta state is 0; the event goes
     * straight to the list's own dispatch.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags a row sideways by dx and lets go, frame by frame (the swipe helper works while the list
     * draws), then taps the button it uncovered. */
    private static void swipeAndTap(RecyclerView list, int row, float dx) {
        // Fixes the touch at the row's vertical middle for the whole drag, so the gesture is
        // purely horizontal.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        float x = list.getWidth() / 2f;
        // Runs sixteen frames: frame 0 is DOWN, frames 1 to 10 MOVE by tenths of dx, and frame 11
        // is UP, while frames 12 to 15 only draw so the settle animation finishes; with dx 150 the
        // x offsets are 0, 15, ..., 150, and UP also lands at +150 because min(11, 10) is 10.
        for (int i = 0; i <= 15; i++) {
            if (i <= 11) {
                touch(list, i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                        x + dx * Math.min(i, 10) / 10, y);
            }
            // Pending main-thread work runs before each draw, and the bitmap is sized to the list
            // and thrown away after the draw.
            frame();
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Picks the tap point from the swipe direction: a positive dx taps 20 px in from the left
        // edge, and a negative one taps 20 px in from the right edge.
        float button = dx > 0 ? 20 : list.getWidth() - 20;
        // DOWN then UP at one point makes a tap at the swiped row's height.
        touch(list, MotionEvent.ACTION_DOWN, button, y);
        touch(list, MotionEvent.ACTION_UP, button, y);
    }

    /** Picks the Clocktower suggestion as the place to save and waits for the map to centre on it. */
    private static void pickClocktower(AddFavAddressMapFragment add) {
        add.getView().findViewById(R.id.editText_destLoc).requestFocus();
        type(add.getView(), R.id.editText_destLoc, "Clocktower");
        ListView suggestions = add.getView().findViewById(R.id.suggestions_list);
        // Waiting for exactly one suggestion means the lookup for the whole typed text has
        // finished, so entry 0 is the Clocktower place.
        waitUntil(() -> suggestions.getAdapter().getCount() == 1);
        // performItemClick needs a row view, which is built fresh from the adapter with no
        // recycled view; position and id 0 select the first suggestion.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // LatLng.equals compares coordinates exactly, so the camera must land on precisely
        // 12.9310, 77.6185, not merely near it.
        waitUntil(() -> new LatLng(12.9310, 77.6185).equals(add.getMap().getCameraPosition().target));
    }

    @Test
    public void addsAFavouriteByItsTagRulesFromASuggestionAndTheMapCentre() throws Exception {
        MainActivity main = openMain(server).get();
        openFavourites(main);
        // The empty-state view becomes visible only after the empty list has loaded, so adding
        // starts from a known, empty server list.
        waitUntil(() -> main.findViewById(R.id.nofavaddressfound).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.addFavAddress).performClick();
        AddFavAddressMapFragment add = shown(main, AddFavAddressMapFragment.class);
        View screen = add.getView();
        // Each pair holds a tag and its expected toast, and all three are tried before any place
        // is picked: "Hom" has three letters and "My New Home" has two spaces, while "My Home"
        // passes the tag rules and is refused only for lacking an address.
        String[][] refused = {{"Hom", "Tag name must be minimum of 4 letters"},
                {"My New Home", "Tag name can have only one white space"}, {"My Home", "Please select valid address"}};
        for (String[] tag : refused) {
            type(screen, R.id.editText_orginLoc, tag[0]);
            screen.findViewById(R.id.button_address_selector).performClick();
            assertEquals(tag[1], ShadowToast.getTextOfLatestToast());
        }
        pickClocktower(add);
        // the centred suggestion's own address comes first, so that it cannot land after the drag's
        waitUntil(() -> "Clocktower Square, Market Road, Old Town, Port Avalen".equals(text(screen, R.id.editText_destLoc)));

        // Moves the camera off the picked suggestion; the field must follow to the new centre's
        // place, and the saved latitude must later be this centre's 12.9220 rather than the
        // suggestion's.
        add.getMap().userMoveCamera(new LatLng(12.9220, 77.6345));
        waitUntil(() -> "Lakeside Mall, Lake View Road, Port Avalen".equals(text(screen, R.id.editText_destLoc)));
        screen.findViewById(R.id.button_address_selector).performClick();
        RecyclerView shown = shownList(main);
        // frame() has to return true for the condition to hold, and it lets the list lay out its
        // loaded rows before they are counted.
        waitUntil(() -> frame() && shown.getChildCount() == 1);
        assertEquals("My Home", text(shown.getChildAt(0), R.id.favAddressTag));
        assertEquals("Lakeside Mall, Lake View Road, Port Avalen", text(shown.getChildAt(0), R.id.favAddressSource));
        // Checks the stored latitude to within 1e-9, which confirms the map centre was saved
        // rather than the suggestion's point.
        assertEquals(12.9220, stored(main).get(0).getAddrLat(), 1e-9);
    }

    /** The host's geocoder where it names no place: none at the point (open water), or no service. */
    @Implements(Geocoder.class)
    public static class NamelessGeocoder {
        /**
         * Kept static so the test can switch it between presses: false gives an empty answer, and
         * true throws.
         */
        static boolean down;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (down) {
                throw new IOException("Service not Available");
            }
            return Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = NamelessGeocoder.class)
    public void aPlaceTheGeocoderCannotNameIsNotSaved() throws Exception {
        MainActivity main = openMain(server).get();
        openFavourites(main);
        main.findViewById(R.id.addFavAddress).performClick();
        AddFavAddressMapFragment add = shown(main, AddFavAddressMapFragment.class);
        type(add.getView(), R.id.editText_orginLoc, "My Home");
        pickClocktower(add);
        // Presses once with an empty answer and once with a failing service; the toast is reset
        // before each press, so the assertion sees only that press's own toast.
        for (boolean down : new boolean[]{false, true}) {
            NamelessGeocoder.down = down;
            ShadowToast.reset();
            add.getView().findViewById(R.id.button_address_selector).performClick();
            assertEquals("Please select valid address", ShadowToast.getTextOfLatestToast());
        }
        // No favourite is added anywhere else in this test, so a 204 from the list call shows that
        // neither press saved anything.
        assertEquals(204, ApiClient.getClient(main).create(Api.class).getFavAddressList().execute().code());
    }

    /** Back before the list has come: its late answer finds the screen gone. */
    @Test
    public void leavingTheListBeforeItLoads() throws Exception {
        MainActivity main = openMain(server).get();
        drawer(main, R.id.nav_profile, MyProfileFragment.class).getView()
                .findViewById(R.id.button_profile_fav_addresses).performClick();
        // Runs the pending transaction so the list fragment has really started before back is
        // pressed.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // Completes the back stack pop before the wait, so the list screen is already gone when
        // its answer comes.
        main.getSupportFragmentManager().executePendingTransactions();
        // Takes the dispatcher of the app's OkHttp client to count the calls still in flight; this
        // relies on the call factory being an OkHttpClient.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient(main).callFactory()).dispatcher();
        // Short-circuit evaluation calls frame() only once no call is running or queued, so the
        // callback of the late answer gets to run before the check.
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && frame());
        assertTrue(current(main) instanceof MyProfileFragment);
    }

    @After
    public void resetRx() {
        // Removes the error handler set in the swipe test, so later tests get RxJava's default
        // handling.
        RxJavaPlugins.reset();
    }

    @Test
    public void swipeRightEditsAndSwipeLeftDeletesAfterConfirming() throws Exception {
        List<Throwable> crashes = new ArrayList<>(); // late callbacks once the edit screen closes
        // Collects undelivered Rx errors instead of letting them reach the thread, so the final
        // assertion can require that there were none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MainActivity main = openMain(server).get();
        Api api = ApiClient.getClient(main).create(Api.class);
        // Creates two favourites directly through the API; the later swipes show Office at row 1
        // and Gym at row 0.
        api.addFavAddress("{\"favTag\":\"Office\",\"addrLat\":12.982,\"addrLng\":77.642}").execute();
        api.addFavAddress("{\"favTag\":\"Gym\",\"addrLat\":12.9405,\"addrLng\":77.605}").execute();
        RecyclerView list = openFavourites(main);
        waitUntil(() -> frame() && list.getChildCount() == 2);

        // Swiping row 1 right by 150 px uncovers and taps its edit button, which opens the map
        // fragment filled from Office.
        swipeAndTap(list, 1, 150);
        AddFavAddressMapFragment edit = shown(main, AddFavAddressMapFragment.class);
        View screen = edit.getView();
        assertEquals("Office", text(screen, R.id.editText_orginLoc));
        // The address text is filled asynchronously from the stored point, so the test waits for
        // it.
        waitUntil(() -> "Northgate Tech Park, Northgate, Port Avalen".equals(text(screen, R.id.editText_destLoc)));
        type(screen, R.id.editText_orginLoc, "Work Place");
        screen.findViewById(R.id.button_address_selector).performClick();
        RecyclerView edited = shownList(main);
        // The list after saving is a new view, and the renamed entry must still sit at row 1 with
        // its new tag.
        waitUntil(() -> frame() && edited.getChildCount() == 2 && "Work Place".equals(text(edited.getChildAt(1), R.id.favAddressTag)));

        // Swiping left on row 0 uncovers the delete button, and the dialog it opens names that
        // row's tag.
        swipeAndTap(edited, 0, -150);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Gym", text(confirm.getWindow().getDecorView(), R.id.favaddrTagname));
        confirm.findViewById(R.id.cancel).performClick();
        // Cancelling only closes the dialog, so the same row is swiped again to reach a second
        // dialog that is confirmed.
        swipeAndTap(edited, 0, -150);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.deleteAddress).performClick();
        // Waits until the dialog has closed and the list has redrawn with a single row.
        waitUntil(() -> frame() && !again.isShowing() && edited.getChildCount() == 1);
        assertEquals("Work Place", text(edited.getChildAt(0), R.id.favAddressTag));
        // Checks the server as well as the screen: only the edited favourite remains stored.
        assertEquals(1, stored(main).size());
        assertEquals("Work Place", stored(main).get(0).getFavTag());
        // An empty ArrayList equals Collections.emptyList(), so this passes only if no Rx error
        // was delivered late.
        assertEquals(Collections.emptyList(), crashes);
    }
}
