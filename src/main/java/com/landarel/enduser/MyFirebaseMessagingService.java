/*
 * Each push is merged into a title and body, stored as a notification row through MySQLiteHelper
 * and only then announced with a local broadcast, so a receiver that reloads the list already
 * finds the new row. Acceptance pushes get a second broadcast that carries the driver data. Token
 * refreshes do not touch the database; they only go to shared preferences.
 */
package com.landarel.enduser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.landarel.helper.Helper;
import com.landarel.helper.MySQLiteHelper;
import com.landarel.model.Constants;

import java.util.Map;

/**
 * Receives push messages: each is stored as an unread notification and announced to MainActivity
 * with the "pushNotification" broadcast; a driver's acceptance is also announced with
 * "trip_accept_driver_detail", which opens the driver dialog. A new token is kept for login to
 * send.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The data "type" of a driver's acceptance push, also the action MainActivity listens on.
     */
    public static final String TRIP_ACCEPT_DRIVER_DETAIL = "trip_accept_driver_detail";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The shown title and body come from the notification part, or from the data when there is
        // none.
        String title = data.get("title");
        String body = data.get("body");
        // A notification part overrides each data field only when that field is non-null, so a
        // notification with a title but no body keeps the data "body".
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null)
                title = remoteMessage.getNotification().getTitle();
            if (remoteMessage.getNotification().getBody() != null)
                body = remoteMessage.getNotification().getBody();
        }

        // A helper is opened and closed for every message, so no database handle outlives this
        // call.
        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(this);
        mySQLiteHelper.addNotification(title, body, new Helper().formatTimeStamp(System.currentTimeMillis()));
        mySQLiteHelper.close();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(new Intent(Constants.PUSH_NOTIFICATION));

        // The constant comes first, so a push without a "type" entry compares false instead of
        // throwing.
        if (TRIP_ACCEPT_DRIVER_DETAIL.equals(data.get("type"))) {
            // MainActivity reads all four extras; the three ids as strings.
            Intent accepted = new Intent(TRIP_ACCEPT_DRIVER_DETAIL);
            // This is the merged body, so it is the notification text whenever the push had one.
            accepted.putExtra("body", body);
            accepted.putExtra("driverId", data.get("driverId"));
            accepted.putExtra("tripId", data.get("tripId"));
            accepted.putExtra("driverMobile", data.get("driverMobile"));
            broadcastManager.sendBroadcast(accepted);
        }
    }

    /**
     * Keeps the token where login reads it (preferences "FCM_TOKEN_KEY", key "fcm_token").
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferences.Editor editor = getSharedPreferences(Constants.FCM_TOKEN_KEY, Context.MODE_PRIVATE).edit();
        editor.putString("fcm_token", token);
        // apply() writes in the background, so a read made straight after may still see the old
        // token.
        editor.apply();
    }
}
