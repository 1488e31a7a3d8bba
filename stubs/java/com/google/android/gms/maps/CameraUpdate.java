// Stand-in for Google Maps' CameraUpdate: a camera change GoogleMap applies on move/animate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    /** The camera after this update. Bounds move to their centre at the current zoom (no fitting). */
    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(bounds.getCenter(), current.zoom);
    }
}
