/*
 * Checks the push path from MyFirebaseMessagingService to the main screen. The service runs
 * outside the activity: a new token is saved in its own preferences, and a received message is
 * stored and raises the unread badge on the open MainActivity. Tapping the bell opens the list,
 * and tapping a row shows that message in a dialog and clears the unread count.
 */
package com.landarel.enduser;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Notifications: pushes stored, the unread badge, the list from the bell, a tap reads one. */
public class NotificationsTest extends BackendTestBase {

    /**
     * A field initializer, so each test gets a newly set up service instance.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.notify_count);
        // A hidden badge reads as an empty string, so "no unread" is asserted as "".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Taps the bell and returns the list's rows, laid out. */
    private static RecyclerView openList(MainActivity main) {
        main.findViewById(R.id.push_notifyId).performClick();
        waitUntil(() -> true);
        RecyclerView rows = main.findViewById(R.id.recycler_view_notifications);
        // The list is measured and laid out by hand at a fixed 1000 by 2000 so that the adapter
        // binds rows and getChildAt has children to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void pushCountsAsUnreadAndTapShowsAndReadsIt() throws Exception {
        MainActivity main = MainScreenTest.openMain(server).get();
        assertEquals("", badge(main));
        service.onNewToken("token-1");
        assertEquals("token-1", main.getSharedPreferences("FCM_TOKEN_KEY", 0).getString("fcm_token", null));
        // The message has an empty data map, so only the title and body carry the notification
        // text.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), "Weekend offer", "10% off all rides"));
        waitUntil(() -> badge(main).equals("1"));

        RecyclerView rows = openList(main);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.notification_view).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Weekend offer", MainScreenTest.text(shown.findViewById(R.id.dialog_title)));
        assertEquals("10% off all rides", MainScreenTest.text(shown.findViewById(R.id.dialog_body)));
        // Opening the message marks it read, so the badge is hidden again.
        assertEquals("", badge(main));
    }
}
