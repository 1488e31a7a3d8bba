// Stand-in for Google Maps' SquareCap: a square polyline end.
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
}
