/*
 * Stateless helpers that each take the context or activity they need, so one instance can serve
 * any screen. The checks query system services and answer false when a service is unavailable. The
 * sharing methods build implicit intents and turn a missing target app into a short toast.
 */
package com.landarel.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connectivity and location checks, the offline snackbar, the trip time format and sharing a text
 * through another app.
 */
public class Helper {

    /**
     * True when the active network is connected.
     */
    public boolean isConnectingToInternet(Context context) {
        // getSystemService may return null, which is treated as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network can be active yet not connected, for example while it is still connecting;
        // only a connected one counts.
        return info != null && info.isConnected();
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Shows and returns an offline snackbar that stays 10 s, long enough for the action callers
     * add; callers may change its text.
     */
    public Snackbar showSnackBar(View view) {
        // 10000 is a duration in milliseconds, which Snackbar accepts in place of its LENGTH
        // constants.
        Snackbar snackbar = Snackbar.make(view, "No internet connection", 10000);
        snackbar.show();
        return snackbar;
    }

    /**
     * Formats epoch milliseconds as e.g. "05 Mar 2021, 09:30 AM"; null gives "".
     */
    public String formatTimeStamp(Long timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        // A new formatter is built on each call. The default locale supplies the month names and
        // the AM/PM marker, and hh with a gives a 12-hour clock.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(timeStamp));
    }

    /**
     * Sends the text through the app with the given package; if it is not installed, says
     * "appName is not installed".
     */
    public void sendMesssanger(Activity activity, String packageName, String appName, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // setPackage limits the intent to that one app, so a missing app throws
        // ActivityNotFoundException rather than opening a chooser.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the SMS app (intent type, e.g. "vnd.android-dir/mms-sms") with the text; shows
     * failMessage when no app takes it.
     */
    public void sendTxtMesssanger(Activity activity, String type, String failMessage, String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(type);
        // sms_body is the extra that SMS apps read as the prefilled text.
        intent.putExtra("sms_body", message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
