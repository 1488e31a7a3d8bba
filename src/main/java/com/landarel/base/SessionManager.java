/*
 * Keeps a process-wide store from string keys to objects in one static map, which each method
 * creates on first use, so any of them may be called first. Entries last only as long as the
 * process. A null value reads as absent: after storing null under a key, isKeyAvailable returns
 * false and RetrieveData returns null.
 */
package com.landarel.base;

import android.content.Context;

import java.util.HashMap;

public class SessionManager {
    private static HashMap<String, Object> sessionObj;
    public static Context context;

    public SessionManager() {
    }

    public static void SaveData(String key, Object DataHolderObject) {
        if (sessionObj == null) {
            sessionObj = new HashMap<>();
        }
        if (sessionObj.get(key) != null) {
            sessionObj.remove(key);
        }
        sessionObj.put(key, DataHolderObject);
    }

    public static Object RetrieveData(String key) {
        if (sessionObj == null) {
            sessionObj = new HashMap<>();
        }
        Object dataObj = null;
        if (sessionObj.get(key) != null) {
            dataObj = sessionObj.get(key);
        }
        return dataObj;
    }

    public static Boolean isKeyAvailable(String key) {
        if (sessionObj == null) {
            sessionObj = new HashMap<>();
        }
        return (sessionObj.get(key) != null);
    }

    public static String RemoveData(String key) {
        if (sessionObj == null) {
            sessionObj = new HashMap<>();
        }
        if (sessionObj.get(key) != null) {
            sessionObj.remove(key);
        }
        // Returns the key it was given, whether or not an entry existed.
        return key;
    }
}
