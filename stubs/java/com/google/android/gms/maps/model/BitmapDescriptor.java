// Stand-in for Google Maps' BitmapDescriptor: a marker image (the stand-in draws none, so it holds nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
