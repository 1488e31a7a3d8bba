/*
 * Wraps one SQLite table of notifications, created the first time the database is opened. New rows
 * are stored as unread, and single rows are marked read by id. Reads return either a raw cursor
 * over unread rows or all rows mapped to PushNotification objects. Every method opens the database
 * through SQLiteOpenHelper, which keeps the connection open between calls.
 */
package com.landarel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landarel.model.PushNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of push notifications: id, title, body, time stamp and status "unread"/"read".
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notifications.db";
    /**
     * Raising this runs onUpgrade, which drops every stored notification.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_BODY = "body";
    private static final String COLUMN_TIME_STAMP = "time_stamp";
    private static final String COLUMN_STATUS = "status";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so a larger id is a newer row. The time stamp is stored
        // as the text it was given.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_BODY + " TEXT, "
                + COLUMN_TIME_STAMP + " TEXT, "
                + COLUMN_STATUS + " TEXT NOT NULL DEFAULT 'unread')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    /**
     * Stores a new unread notification and returns its id.
     */
    public long addNotification(String title, String body, String timeStamp) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_BODY, body);
        values.put(COLUMN_TIME_STAMP, timeStamp);
        values.put(COLUMN_STATUS, "unread");
        // insert returns -1 when the row could not be written.
        return getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
    }

    /**
     * A cursor over the unread rows; its count is the badge number.
     */
    public Cursor getUnreadNotifications() {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE_NOTIFICATIONS, null, COLUMN_STATUS + " = ?",
                new String[]{"unread"}, null, null, null);
    }

    /**
     * Marks one notification read.
     */
    public void updateNotification(Long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, "read");
        // An id with no matching row updates nothing. A null id becomes the text "null", which
        // matches no row.
        getWritableDatabase().update(TABLE_NOTIFICATIONS, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * All notifications, newest first.
     */
    public List<PushNotification> getAllNotifications() {
        List<PushNotification> notifications = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_NOTIFICATIONS, null, null, null, null, null,
                COLUMN_ID + " DESC");
        try {
            while (c.moveToNext()) {
                PushNotification notification = new PushNotification();
                // Columns are found by name, so their order in the query does not matter; a
                // missing column throws.
                notification.setNotifyId(c.getLong(c.getColumnIndexOrThrow(COLUMN_ID)));
                notification.setNotifyTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                notification.setNotifyBody(c.getString(c.getColumnIndexOrThrow(COLUMN_BODY)));
                notification.setNotifyTimeStamp(c.getString(c.getColumnIndexOrThrow(COLUMN_TIME_STAMP)));
                notification.setNotifiStatus(c.getString(c.getColumnIndexOrThrow(COLUMN_STATUS)));
                notifications.add(notification);
            }
        } finally {
            c.close();
        }
        return notifications;
    }
}
