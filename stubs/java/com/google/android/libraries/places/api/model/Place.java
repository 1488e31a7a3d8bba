// Stand-in for Places' Place: a looked-up place. The place repository builds it from the
// place-details JSON; the app reads only its position.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng latLng;

    /**
     * Drops id, name and address.
     */
    public Place(String id, String name, String address, LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
