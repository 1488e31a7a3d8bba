/*
 * Plain holder of public fields that parseRoutes fills for each route found.
 */
package com.landarel.repo.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route found by DirectionFinder: its first leg's distance and duration, and the points of its
 * overview polyline.
 */
public class Route {

    public Measure distance;
    public Measure duration;
    /**
     * In the decoded polyline's order; empty when the encoded polyline string is empty.
     */
    public List<LatLng> points;

    /**
     * text as shown ("5.2 km", "12 mins"), value in metres or seconds.
     */
    public static class Measure {
        public String text;
        public int value;

        public Measure(String text, int value) {
            this.text = text;
            this.value = value;
        }
    }
}
