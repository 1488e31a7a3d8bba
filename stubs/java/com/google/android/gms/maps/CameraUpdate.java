// Stand-in for Google Maps' CameraUpdate: a camera change GoogleMap applies on move/animate.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update. Bounds fit the map size in dp (256 dp world tile at zoom 0),
     * less the padding on each side.
     */
    CameraPosition apply(float widthDp, float heightDp, float density) {
        if (position != null) {
            return position;
        }
        float pad = 2 * padding / density;
        double w = Math.max(1, widthDp - pad);
        double h = Math.max(1, heightDp - pad);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zx = lngSpan > 0 ? log2(w * 360 / (256 * lngSpan)) : 21;
        double zy = latSpan > 0 ? log2(h / (256 * latSpan)) : 21;
        float z = (float) Math.max(2, Math.min(21, Math.min(zx, zy)));
        return new CameraPosition(bounds.getCenter(), z);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
