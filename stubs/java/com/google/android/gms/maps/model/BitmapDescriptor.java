// Stand-in for Google Maps' BitmapDescriptor: a marker image, from a drawable resource or a Bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** For tests: the drawable resource id, or 0 when made from a Bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** For tests: the Bitmap, or null when made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
