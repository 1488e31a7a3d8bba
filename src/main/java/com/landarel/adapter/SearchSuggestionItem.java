/*
 * Holds one suggestion row as plain values set only by the constructor: the full title, the place
 * id used for the place look-up, an optional icon and the favourite address id. The title is not
 * stored in parts; the two title getters split it each time they are called, so both always agree
 * with the full title.
 */
package com.landarel.adapter;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

/**
 * One row of the address suggestions: a place look-up result (title and place id) or a favourite
 * address (title, icon and the address id). The title is "Short, long part", e.g.
 * "Home,Near park" or "Central Station, Main Road, City".
 */
public class SearchSuggestionItem {

    private String mFullTitle;
    /**
     * Null for items that did not come from the place look-up (the map centre, favourites).
     */
    private String mPlaceID;
    private Drawable mIcon;
    /**
     * The favourite address id, 0 for anything that is not a favourite.
     */
    private long mAddressId;

    public SearchSuggestionItem(String fullTitle, String placeID) {
        // Look-up results use this form, so they have no icon and address id 0.
        this(fullTitle, placeID, 0, null, null, 0L);
    }

    /**
     * iconRes and latLng are not kept: nothing reads them.
     */
    public SearchSuggestionItem(String fullTitle, String placeID, int iconRes, Drawable icon, LatLng latLng, long addressId) {
        mFullTitle = fullTitle;
        mPlaceID = placeID;
        mIcon = icon;
        mAddressId = addressId;
    }

    public String getFullTitle() {
        return mFullTitle;
    }

    /**
     * The text before the first comma, trimmed: "Home, Work" gives "Home"; no comma gives the whole
     * title trimmed; a null title gives null.
     */
    public String getShortTitle() {
        if (mFullTitle != null) {
            // split drops trailing empty pieces, so a title of only commas, such as ",", yields no
            // pieces and the method returns null, while ",Main" gives an empty short title.
            String[] temp = mFullTitle.split(",");
            if (temp.length >= 1) {
                return temp[0].trim();
            }
        }
        return null;
    }

    /**
     * The text after the first comma, trimmed: "Home, 12 Main St, City" gives "12 Main St, City".
     * A title with no comma, or a null title, gives null.
     */
    public String getLongTitle() {
        if (mFullTitle != null) {
            // The limit 2 keeps every later comma inside the second piece and keeps a trailing
            // empty piece, so "Home," gives an empty long title rather than null.
            String[] temp = mFullTitle.split(",", 2);
            if (temp.length >= 2) {
                return temp[1].trim();
            }
        }
        return null;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getPlaceID() {
        return mPlaceID;
    }

    public long getAddressId() {
        return mAddressId;
    }
}
