/*
 * Process-wide singleton that stores the cookie set. It holds no context, so each read and write
 * is handed one and opens the same private preferences file. Cookies written through one context
 * are therefore read back through any other context of the app.
 */
package com.landarel.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the session cookies the server sets, in their own SharedPreferences file.
 * initializeInstance may be called any number of times; getInstance needs it called once first.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "LANDAREL_COOKIES";
    private static final String KEY_COOKIES = "cookies";
    private static PreferencesManager sInstance;

    /**
     * Creates the instance on the first call; the preferences are those of the context each
     * method is given.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            // The context argument is not kept.
            sInstance = new PreferencesManager();
        }
    }

    public static synchronized PreferencesManager getInstance() {
        return sInstance;
    }

    /**
     * Replaces the stored cookies with the Set-Cookie header values of the latest response.
     */
    public void setCookies(Context context, HashSet<String> cookies) {
        // The new set replaces the previous one whole, and apply writes it to disk in the
        // background.
        prefs(context).edit().putStringSet(KEY_COOKIES, cookies).apply();
    }

    /**
     * The stored Set-Cookie header values; empty when none.
     */
    public HashSet<String> getCookies(Context context) {
        Set<String> stored = prefs(context).getStringSet(KEY_COOKIES, null);
        // Returns a copy because the set that SharedPreferences hands back must not be modified.
        return stored == null ? new HashSet<String>() : new HashSet<>(stored);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
