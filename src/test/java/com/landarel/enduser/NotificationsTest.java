package com.landarel.enduser;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J19 notifications: pushes stored, the unread badge, the list from the bell, a tap reads one. */
public class NotificationsTest extends BackendTestBase {

    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.notify_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps the bell and returns the list's rows, laid out. */
    private static RecyclerView openList(MainActivity main) {
        main.findViewById(R.id.push_notifyId).performClick();
        waitUntil(() -> true);
        RecyclerView rows = main.findViewById(R.id.recycler_view_notifications);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void pushCountsAsUnreadAndTapShowsAndReadsIt() throws Exception {
        MainActivity main = OffersTest.loggedInMain(server).get();
        assertEquals("", badge(main));
        service.onNewToken("token-1");
        assertEquals("token-1", main.getSharedPreferences("FCM_TOKEN_KEY", 0).getString("fcm_token", null));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Weekend offer", "10% off all rides"));
        waitUntil(() -> badge(main).equals("1"));

        RecyclerView rows = openList(main);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.notification_view).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Weekend offer", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("10% off all rides", ((TextView) shown.findViewById(R.id.dialog_body)).getText().toString());
        assertEquals("", badge(main));
    }

    @Test
    public void badgeCountsUnreadNewestFirstAndFollowsReadMarks() throws Exception {
        ActivityController<MainActivity> controller = OffersTest.loggedInMain(server);
        MainActivity main = controller.get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Trip booked");
        data.put("body", "Your cab is booked");
        service.onMessageReceived(new RemoteMessage(data, null, null));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Weekend offer", "10% off"));
        waitUntil(() -> badge(main).equals("2"));

        RecyclerView rows = openList(main);
        assertEquals("Weekend offer", ((TextView) rows.getChildAt(0).findViewById(R.id.notifyTitle)).getText().toString());
        assertEquals("Your cab is booked", ((TextView) rows.getChildAt(1).findViewById(R.id.notifyBody)).getText().toString());
        for (int tap = 0; tap < 2; tap++) {
            rows.getChildAt(0).findViewById(R.id.notification_view).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals("1", badge(main));
        }
        // Back and the bell again: the read mark was stored.
        main.onBackPressed();
        waitUntil(() -> true);
        RecyclerView again = openList(main);
        assertEquals(0.5f, again.getChildAt(0).getAlpha(), 0f);
        assertEquals(1f, again.getChildAt(1).getAlpha(), 0f);

        // A push that comes while another screen is in front counts once the user is back.
        controller.pause().stop();
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Driver rated", "Thanks"));
        controller.restart().resume();
        waitUntil(() -> badge(main).equals("2"));
    }
}
