// Stand-in for Google Maps' Polyline: a line GoogleMap keeps in its polyline list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
    }

    /** A copy of the points, as the real one returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
