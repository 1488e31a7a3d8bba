package com.landarel.repo.directions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route found by DirectionFinder: its first leg's distance, duration, ends and addresses, and
 * the points of its overview polyline.
 */
public class Route {

    public Distance distance;
    public Duration duration;
    public String startAddress;
    public String endAddress;
    public LatLng startLocation;
    public LatLng endLocation;
    public List<LatLng> points;

    /**
     * text as shown ("5.2 km"), value in metres.
     */
    public static class Distance {
        public String text;
        public int value;

        public Distance(String text, int value) {
            this.text = text;
            this.value = value;
        }
    }

    /**
     * text as shown ("12 mins"), value in seconds.
     */
    public static class Duration {
        public String text;
        public int value;

        public Duration(String text, int value) {
            this.text = text;
            this.value = value;
        }
    }
}
